/*
 * Runs a three-page introduction pager that leads into the home screen. setupViews builds one page
 * per image ID and wires the Next button and the page indicator. The page-change listener
 * registered on the indicator keeps currentPage and lastPage in step with the visible page and
 * swaps the caption texts. handleButtonNext reads that state: it either advances one page, or, on
 * the last page, opens HomeActivity and records that the introduction was seen. onCreate logs an
 * analytics event and then calls setupViews.
 */
package com.raltebex.delhiautojunction.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.activities.home.HomeActivity;
import com.raltebex.delhiautojunction.adapter.HowToUseAdapter;
import com.raltebex.delhiautojunction.dto.HowToUseInfo;
import com.raltebex.delhiautojunction.util.AppUtil;
import com.raltebex.delhiautojunction.util.CirclePageIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class HowToUseActivity extends Activity implements View.OnClickListener {

    private ViewPager viewPager;
    private Button buttonNext;
    private List<HowToUseInfo> howtouseInfoList;
    private HowToUseAdapter howToUseAdapter;
    private CirclePageIndicator circlePageIndicator;
    private TextView text1Bold,text2normal;
    /**
     * Set only by the page-change listener. It is false until the last page has been selected.
     */
    boolean lastPage = false;
    /**
     * Kept equal to the selected page, both by the listener and by the pre-increment in
     * handleButtonNext.
     */
    int currentPage = 0;
    /**
     * Stays zero until setupViews copies imageIDs.length into it. prepareHowToUseInfo must run
     * after that, or it returns an empty list.
     */
    int pageCount = 0;
    private int[] imageIDs = {R.mipmap.how_to_use_1,
            R.mipmap.how_to_use_2,
            R.mipmap.how_to_use_3,
    };

    /**
     * On the last page, the button finishes this screen, starts HomeActivity with CLEAR_TOP and
     * stores "1" under PERF_INTRODUCTION_SCREEN. On any other page it moves forward one page.
     */
    private void handleButtonNext() {
        if(lastPage) {
            finish();
            Intent intent = new Intent(HowToUseActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AppUtil.saveStringValueInPrefrence(HowToUseActivity.this, "PERF_INTRODUCTION_SCREEN", "1");
        }
        else {
            // Pre-increment moves to the next page, for example from 0 to 1. onPageSelected then
            // sets currentPage to the same value.
            viewPager.setCurrentItem(++currentPage);
        }
    }

    /**
     * Builds one page entry per image, in array order. The loop bound equals imageIDs.length, so
     * the array index stays in range.
     */
    private List<HowToUseInfo> prepareHowToUseInfo() {
        List<HowToUseInfo> pages = new ArrayList<HowToUseInfo>();

        for(int i = 0; i < pageCount; i++) {
            HowToUseInfo objInfo = new HowToUseInfo();
            objInfo.setImageId(imageIDs[i]);

            pages.add(objInfo);
        }
        return pages;
    }

    protected void setupViews() {
        text1Bold = findViewById(R.id.boldText);
        text2normal = findViewById(R.id.normalText);
        // Must be set before prepareHowToUseInfo is called a few lines below.
        pageCount = imageIDs.length;
        buttonNext = (Button) findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPagerHowToUse);
        howtouseInfoList = prepareHowToUseInfo();
        howToUseAdapter = new HowToUseAdapter(HowToUseActivity.this, howtouseInfoList);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setSaveEnabled(false);
        viewPager.setAdapter(howToUseAdapter);

        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With three images, position 2 is last: it shows the "Get STARTED" label and the
                // page 3 texts. Position 1 shows the page 2 texts. Position 0, and any other
                // position, shows the page 1 texts.
                if(position == pageCount-1) {
                    buttonNext.setText("Get STARTED");
                    lastPage = true;
                    text1Bold.setText(getString(R.string.page3BoldTxt));
                    text2normal.setText(getString(R.string.page3NormalTxt));
                } else {
                    buttonNext.setText("Next");
                    lastPage = false;
                    if(position == 1){
                        text1Bold.setText(getString(R.string.page2BoldTxt));
                        text2normal.setText(getString(R.string.page2NormalTxt));
                    }else{
                        text1Bold.setText(getString(R.string.page1BoldTxt));
                        text2normal.setText(getString(R.string.page1NormalTxt));
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Attached last, after the adapter and the listener are both in place.
        circlePageIndicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.buttonNext)
        {
            handleButtonNext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        // Logs a select_content event naming this screen before any views are set up.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "40");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "HowToUseActivity");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        setupViews();
    }



}
