/*
 * Pager adapter that shows one page per HowToUseInfo, each page being an image taken from the
 * item's image resource id.
 */
package com.raltebex.delhiautojunction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.dto.HowToUseInfo;
import com.raltebex.delhiautojunction.util.AppUtil;

import java.util.List;

public class HowToUseAdapter extends PagerAdapter {

    private Context context;
    private List<HowToUseInfo> howToUseInfoList;

    public HowToUseAdapter(Context context, List<HowToUseInfo> howToUseInfoList) {
        this.context = context;
        this.howToUseInfoList = howToUseInfoList;
    }

    @Override
    public int getCount() {
        // Reports zero pages when AppUtil.isCollectionEmpty says the list is empty; otherwise the
        // count is the list size.
        return AppUtil.isCollectionEmpty(howToUseInfoList) ? 0 : howToUseInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HowToUseInfo howToUseInfo = howToUseInfoList.get(position);
        // Inflated without attaching, then added to the container explicitly. destroyItem removes
        // this same view when the pager drops the page.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.how_to_use_items,
                container, false);
        ImageView imageView = viewGroup.findViewById(R.id.imageViewImage);
        imageView.setImageResource(howToUseInfo.getImageId());
        container.addView(viewGroup);
        return viewGroup;
    }
}
