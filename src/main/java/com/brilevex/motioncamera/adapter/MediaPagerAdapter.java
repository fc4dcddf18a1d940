/*
 * Supplies ViewPager pages for full-screen album viewing, one page per AlbumItem. Each page
 * inflates a layout holding both a zoomable photo view and a video player and shows only one:
 * videos get a play URL (local path, or remote URL with thumbnail) and duration, pictures get a
 * Glide load rotated by EXIF orientation when the file is local. Player and picture events are
 * passed to one OnPlayViewListener set via setOnItemClick and dropped while none is set. Because
 * getItemPosition returns POSITION_NONE, setData makes the pager rebuild every page.
 */
package com.brilevex.motioncamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilevex.common.view.photoview.PhotoView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.RotateTransformation;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.CustomIjkPlayView;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {
    private OnPlayViewListener onPlayViewListener;
    /**
     * Holds a copy of the caller's items; later changes to the caller's list do not reach the
     * pager until setData.
     */
    private List<AlbumItem> mPicList = new ArrayList<>();
    private View mCurrentView;
    private Context context;
    private Activity activity;

    public MediaPagerAdapter(Context context, Activity activity, ArrayList<AlbumItem> data) {
        this.context = context;
        this.activity = activity;
        if (mPicList == null) {
            mPicList.clear();
        }
        mPicList.clear();
        if (data != null) {
            mPicList.addAll(data);
        }
    }

    /**
     * Replaces the pages' data and triggers a full rebuild through getItemPosition.
     */
    public void setData(ArrayList<AlbumItem> data) {
        mPicList.clear();
        mPicList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPicList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The modulo maps the pager position onto the list; the pager only calls this when
        // getCount is above zero.
        int newposition = position % mPicList.size();
        View mediaView = getMediaView(mPicList.get(newposition));
        container.addView(mediaView);
        return mediaView;
    }

    public View getmCurrentView() {
        return mCurrentView;
    }

    /**
     * Records the page the pager treats as current so callers can reach its view, for example its
     * player, through getmCurrentView.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Pages are not cached; a removed view is rebuilt from scratch by instantiateItem when needed
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Builds a fresh view on every call and attaches no reference to the adapter, so each page
     * owns its own player.
     */
    private synchronized View getMediaView(AlbumItem bean) {
        View view = activity.getLayoutInflater().inflate(R.layout.controlplayvideolayout, null);
        View thumbnailImageLayout = view.findViewById(R.id.thumbnailImageLayout);
        PhotoView thumbnailImage = view.findViewById(R.id.thumbnailImage);
        thumbnailImage.enable();
        CustomIjkPlayView playerview = view.findViewById(R.id.playerview);
        if (bean.isVideo()) {
            thumbnailImageLayout.setVisibility(View.GONE);
            playerview.setVisibility(View.VISIBLE);
            int duration = 0;
            try{
                // Any failure to parse the duration, including a null value, leaves it at 0.
                duration=Integer.parseInt(bean.getVideoDuration());
            }catch (Exception e){

            }

            // A local copy is played from its file path; otherwise the remote URL plays with the
            // thumbnail URL passed alongside.
            if (bean.isExistLocal()) {
                playerview.setPlayUrl(bean.getFilePath(),duration);
            } else {
                playerview.setPlayUrl(bean.getUrl(), bean.getThumbnailurl(),duration);
            }
            playerview.setPlayLisener(new CustomIjkPlayView.PlayLisener() {
                @Override
                public void videoViewClick(boolean controlsVisible, boolean playing, boolean fullscreen) {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoViewClick(controlsVisible, playing, fullscreen);
                    }
                }

                // Playback errors are not forwarded to the listener.
                @Override
                public void videoPlayError(CustomIjkPlayView player) {
                }

                @Override
                public void videoPlayComplete(CustomIjkPlayView player) {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoPlayComplete();
                    }
                }

                @Override
                public void videoResumePlay(CustomIjkPlayView player) {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoResumePlay();
                    }
                }

                @Override
                public void videoPausePlay(CustomIjkPlayView player, boolean playing) {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoPausePlay(player, playing);
                    }
                }

                // Preparation of the player is reported to the listener as the start of playback.
                @Override
                public void onPrepared(CustomIjkPlayView player) {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoStartPlay();
                    }
                }

                @Override
                public void clickThumail() {
                    if (onPlayViewListener != null) {
                        onPlayViewListener.videoThumbnailClick();
                    }
                }

            });
        }else {
            thumbnailImageLayout.setVisibility(View.VISIBLE);
            playerview.setVisibility(View.GONE);
            thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onPlayViewListener!=null){
                        onPlayViewListener.pictureThumbnailClick();
                    }
                }
            });
            RequestOptions options = new RequestOptions();// 指定对应的选项
            options.placeholder(R.color.black);// 设置默认的图片
            options.error(R.color.black);
            options.fitCenter();
            int pictureDegree=0;
            String url=null;
            options.dontAnimate();
            // Only local files are read for EXIF orientation; remote thumbnails load unrotated.
            if (bean.isExistLocal()) {
                url =bean.getFilePath();
                 pictureDegree = UtilFunction.getExifOrientation(url);
            }else{
                url=bean.getThumbnailurl();
                pictureDegree=0;
            }
            if(pictureDegree==0){
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(thumbnailImage);
            }else{
                options.transform(new RotateTransformation(pictureDegree));
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(thumbnailImage);
            }
        }

        return view;
    }


    public void setOnItemClick(OnPlayViewListener onPlayViewListener) {
        this.onPlayViewListener = onPlayViewListener;
    }

    /**
     * POSITION_NONE tells ViewPager that every page is stale after notifyDataSetChanged, so all
     * pages are destroyed and re-instantiated.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Callbacks for both page kinds; pictures report only thumbnail taps, videos report player
     * state changes and taps.
     */
    public interface OnPlayViewListener {
        void pictureThumbnailClick();
        void videoPlayComplete();
        void videoStartPlay();
        void videoPausePlay(CustomIjkPlayView player, boolean playing);
        void videoResumePlay();
        void videoThumbnailClick();
        void videoViewClick(boolean controlsVisible, boolean playing, boolean fullscreen);
    }
}
