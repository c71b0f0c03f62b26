/*
 * Supplies the pages of a ViewPager, one for each slider entry. Each page inflates custom_layout
 * and fills its ImageView asynchronously from the entry's URL through a shared Volley ImageLoader.
 * The loader shows a placeholder drawable while loading and a system alert icon if the load fails.
 * instantiateItem adds each page view to the pager and returns that same view as the page key,
 * isViewFromObject matches keys by identity, and destroyItem removes the view again.
 */
package com.weltevex.www.TMTCustomer.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.weltevex.www.TMTCustomer.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<SliderUtils> sliderImg;
    private ImageLoader imageLoader;


   /**
    * The raw List is stored in a typed field, so its elements must be SliderUtils; otherwise the
    * get in instantiateItem fails with a ClassCastException.
    */
   public ViewPagerAdapter(List sliderImg,Context context){
        this.sliderImg=sliderImg;
        this.context=context;
    }
    @Override
    public int getCount() {
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject( View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, final int position) {
        layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the view is attached to the pager by hand below.
        final View view=layoutInflater.inflate(R.layout.custom_layout,null);

        final SliderUtils utils=sliderImg.get(position);


        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);


        // The loader comes from the CustomVolleyRequest instance for this context, so all pages
        // share one loader and its request queue.
        imageLoader= CustomVolleyRequest.getInstance(context).getImageLoader();
        imageLoader.get(utils.getSliderImageUrl(),ImageLoader.getImageListener(imageView,
                R.drawable.d,
                android.R.drawable.ic_dialog_alert));





        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position!=0 )
                {

                }

            }
        });
        ViewPager vp=(ViewPager)container;
        vp.addView(view,0);

        // The returned view is the key the pager later passes to isViewFromObject and destroyItem.
        return view;
    }



    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        ViewPager vp=(ViewPager)container;
        View view= (View) object;
        // Removing the page the pager no longer needs keeps only its retained pages attached as
        // children.
        vp.removeView(view);
    }
}
