/*
 * Feeds a grid of up to four picture cells from a list of Picture entries. An entry whose
 * isSelected is -1 is drawn with the add-button drawable. Any other entry has its photoPath handed
 * to the image loader, which is created and initialised once in the constructor. setRefresh
 * replaces the context and list and redraws.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.GetPictureBean.Picture;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;

import java.util.ArrayList;

public class GetPictureAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<Picture> pictures = null;
    private LayoutInflater layoutInflater = null;
    private AsyncImageLoaderUtil imageLoader = null;
    private int width = 0;

    public GetPictureAdapter(Context context, ArrayList<Picture> pictureList) {
        this.context = context;
        pictures = pictureList;
        // The inflater and loader are fetched once here and reused by every getView call.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new AsyncImageLoaderUtil(context);
        imageLoader.init();
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wManager.getDefaultDisplay().getWidth()/4;
    }

    @Override
    public int getCount() {
        // Caps the grid at four cells: with six pictures this returns 4, so positions 4 and 5 are
        // never bound, while three or fewer show as they are.
        if(pictures.size()>3){
            return 4;
        }
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Picture at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.popup_picture_item,
                    null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // -1 marks an entry shown with the add-button drawable instead of a loaded photo.
        if (pictures.get(position).isSelected == -1) {
            itemHolder.popupitem_icon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.btn_addgroup));
        } else {
            // 设置默认
            itemHolder.popupitem_icon.setPadding(0, 0, 0, 0);
            itemHolder.popupitem_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Clearing the bitmap first keeps a recycled cell from showing its previous picture
            // while the new path goes to the loader.
            itemHolder.popupitem_icon.setImageBitmap(null);
            // The path is trimmed before loading, so leading or trailing whitespace in photoPath
            // is dropped; a null photoPath throws here.
            imageLoader.SetAsyncImage(pictures.get(position).photoPath.trim(),
                    itemHolder.popupitem_icon);
        }

        return convertView;
    }

    /**
     * Stores the given list reference rather than a copy; the four-cell cap in getCount still
     * applies.
     */
    public void setRefresh(Context context,
                           ArrayList<Picture> pictureList) {
        this.context = context;
        pictures = pictureList;
        notifyDataSetChanged();
    }

    class ItemHolder {
        public ImageView popupitem_icon = null;

        public ItemHolder(View view) {
            popupitem_icon = (ImageView) view.findViewById(R.id.popupitem_icon);
        }
    }
}
