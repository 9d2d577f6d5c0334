/*
 * Draws one dot per page in a LinearLayout; PageRecyclerView builds the dots from the size,
 * margin, context and drawable fields, and setSelectedPage moves the highlight.
 */
package com.aliyun.quview.pagerecyclerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class PageIndicatorView extends LinearLayout {
    
    Context context;
    int dotSize ;
    int dotMargin;
    List<View> dots;
    
    int normalDrawableRes;
    int selectedDrawableRes;
    

    /**
     * Gives the dot at position the selected drawable and every other dot the normal one, so -1 or
     * an out-of-range position leaves none highlighted.
     */
    public void setSelectedPage(int position){
        if(dots != null){
            for(int i = 0; i < dots.size(); i++){
                if(i == position){
                    dots.get(i).setBackgroundResource(selectedDrawableRes);
                }else{
                    dots.get(i).setBackgroundResource(normalDrawableRes);
                }
            }
        }
    }

    protected PageIndicatorView(){
        super(null);
    }
    
}
