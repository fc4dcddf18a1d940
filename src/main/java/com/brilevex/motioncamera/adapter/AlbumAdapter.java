/*
 * Fills a date-grouped grid with album thumbnails, implementing the grid-header adapter interface
 * so items that share a calendar day fall under one header. setData copies the items and appends
 * one shared placeholder item as the last entry; getView and getHeaderView draw it invisible and
 * updateProgress refuses it, so real items occupy every position but the last. Each cell chooses a
 * local path or a remote thumbnail URL from the media location and the item's local state. It
 * loads that image with Glide, plus a blurred copy as backdrop, then overlays duration or DNG
 * label, type icon, download progress and selection marks. Download progress flows in through
 * updateProgress, and taps on a cell's download button go out through AdapterDownloadListener.
 */
package com.brilevex.motioncamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brilevex.common.view.gridheaders.TrustyGridSimpleAdapter;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.BlurTransformation;
import com.brilevex.motioncamera.utils.RotateTransformation;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.SquareDownloadView;

import java.util.ArrayList;
import java.util.Calendar;

public class AlbumAdapter extends BaseAdapter implements TrustyGridSimpleAdapter {


    /**
     * Holds the caller's items followed by the placeholder once setData has run, so its size is
     * one more than the real item count.
     */
    private ArrayList<AlbumItem> fileInfo = new ArrayList<AlbumItem>();
    private Context mContext;
    private AdapterDownloadListener downloadListener;
    /**
     * Time of the last throttled redraw in updateProgress; starting at 0 makes the first progress
     * update redraw at once.
     */
    private long updatime;
    private boolean selectIconVisible;
    private AlbumItem bottomAlbumItem;
    private UtilFunction.MediaLocation mediaLocation;
    public AlbumAdapter(Context mContext) {
        this.mContext = mContext;
        // One placeholder instance is kept for the adapter's life and re-appended on each setData,
        // so the list never holds more than one.
        bottomAlbumItem = new AlbumItem();
    }

    public void setSelectIconVisible(boolean selectIconVisible) {
        this.selectIconVisible = selectIconVisible;
        notifyDataSetChanged();
    }

    /**
     * Null data leaves the current contents untouched; otherwise the list is replaced and the
     * placeholder added after the copied items.
     */
    public void setData(ArrayList<AlbumItem> data, boolean selectIconVisible, UtilFunction.MediaLocation mediaLocation) {
        if (data == null) return;
        if (fileInfo == null) {
            fileInfo = new ArrayList<AlbumItem>();
        }
        fileInfo.clear();
        fileInfo.addAll(data);
        // trailing placeholder item, rendered invisible at the end of the grid
        fileInfo.add(bottomAlbumItem);
        this.mediaLocation = mediaLocation;
        this.selectIconVisible = selectIconVisible;
        notifyDataSetChanged();
    }

    /**
     * Locates the entry through indexOf, so matching depends on AlbumItem equality, and stores the
     * given object in that slot.
     */
    public void updateProgress(AlbumItem albumItem, boolean update) {
        int num = fileInfo.indexOf(albumItem);
        // Rejects items not in the list and the last index, which is the placeholder.
        if (num< 0 || num >= (fileInfo.size() - 1)) return;
        fileInfo.set(num, albumItem);

        // Throttles redraws: a call 400 ms after the last redraw stores the item without
        // redrawing, while one at 1200 ms redraws and resets the timestamp.
        if ((System.currentTimeMillis() - updatime) > 1000) {
            this.updatime = System.currentTimeMillis();
            notifyDataSetChanged();
        }

        // A true update flag redraws regardless of the throttle, for changes that must show at
        // once.
        if (update) {
            notifyDataSetChanged();
        }
    }

    /**
     * The count includes the trailing placeholder; before any setData the list is empty and the
     * grid shows nothing.
     */
    @Override
    public int getCount() {
        if (fileInfo != null && fileInfo.size() > 0) {
            return fileInfo.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        final ViewHolder holder;
        if (fileInfo == null || position > fileInfo.size() - 1) return null;
        final AlbumItem albumItem = fileInfo.get(position);
        String url = null;
        int pictureDegree;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.m_item_image, null);
            holder.ivImage = view.findViewById(R.id.iv_image);
            holder.iv_blur = view.findViewById(R.id.iv_blur);
            holder.waveview = view.findViewById(R.id.waveview);
            holder.videotime = view.findViewById(R.id.videotime);
            holder.selectItme = view.findViewById(R.id.selectitem);
            holder.selectviewbg = view.findViewById(R.id.selectviewbg);
            holder.mediatype = view.findViewById(R.id.mediatype);
            holder.mediadownload = view.findViewById(R.id.mediadownload);
            holder.mediadownloadview = view.findViewById(R.id.mediadownloadview);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is the placeholder: it returns an invisible view so it takes space but
        // shows nothing.
        if (position == (fileInfo.size() - 1)) {
            view.setVisibility(View.INVISIBLE);
            return view;
        }

        String filePath = albumItem.getFilePath();
        if (albumItem.getMediaWidth() == 0 || albumItem.getMediaHeight() == 0) {
        } else {
            int mediaWidth = albumItem.getMediaWidth();
            int mediaHeight = albumItem.getMediaHeight();
        }
        // Local media, or remote media already on the device, load from the file path with its
        // EXIF rotation; remote-only items load the thumbnail URL unrotated.
        if (mediaLocation == UtilFunction.MediaLocation.Local) {
            url = albumItem.getFilePath();
            pictureDegree = UtilFunction.getExifOrientation(filePath);
        } else {
            if (albumItem.isExistLocal()) {
                url = albumItem.getFilePath();
                pictureDegree = UtilFunction.getExifOrientation(filePath);
            } else {
                url = albumItem.getThumbnailurl();
                pictureDegree = 0;
            }
        }


        if (fileInfo != null && fileInfo.size() > 0) {
            RequestOptions options = new RequestOptions();// 指定对应的选项
            options.placeholder(R.mipmap.loading);// 设置默认的图片
            options.error(R.mipmap.loading);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.fitCenter();
            holder.ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            options.dontAnimate();
            // The tag on videotime remembers which path this recycled view last loaded; when it
            // matches, both image loads are skipped, while a null path always reloads.
            if (filePath == null || !filePath.equals(holder.videotime.getTag())) {
                if (pictureDegree == 0) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .apply(options).into(holder.ivImage);
                } else {
                    options.transform(new RotateTransformation(pictureDegree));
                    Glide.with(mContext)
                            .asBitmap()
                            .load(url)
                            .apply(options).into(holder.ivImage);
                }
                holder.iv_blur.setVisibility(View.VISIBLE);
                // Clearing the previous blur request first stops a recycled view's earlier load
                // from later replacing this item's background.
                Glide.with(mContext).clear(holder.blurTarget);
                holder.blurTarget = Glide.with(mContext)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 100, 10)))
                        .into(new SimpleTarget<Drawable>(){
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                holder.iv_blur.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                holder.iv_blur.setBackground(placeholder);
                            }
                        });
                holder.videotime.setTag(filePath);
            }
            // The listener is set again on each bind so a recycled view reports the item it now
            // shows.
            holder.mediadownloadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadListener != null) {
                        downloadListener.download(albumItem);
                    }
                }
            });
            String videotime = albumItem.getVideoDuration();
            // Video duration is parsed as an integer and formatted; a null or non-numeric value
            // shows 00:00.
            if (albumItem.isVideo()) {
                if (videotime == null) {
                    holder.videotime.setText("00:00");
                } else {
                    try {
                        holder.videotime.setText(UtilFunction.formatetime(Integer.parseInt(videotime)));
                    } catch (NumberFormatException e) {
                        holder.videotime.setText("00:00");
                    }
                }
                holder.videotime.setVisibility(View.VISIBLE);
            } else {
                if (albumItem.isDNG()) {
                    holder.videotime.setVisibility(View.VISIBLE);
                    holder.videotime.setText("DNG");
                } else {
                    holder.videotime.setVisibility(View.GONE);
                }
                holder.mediatype.setVisibility(View.GONE);
            }
            // Only remote items missing locally show download controls; everything else hides both
            // the button and the progress wave.
            if (mediaLocation == UtilFunction.MediaLocation.Local) {
                holder.mediadownloadview.setVisibility(View.GONE);
                holder.waveview.setVisibility(View.GONE);
            } else {
                if (albumItem.isExistLocal()) {
                    holder.mediadownloadview.setVisibility(View.GONE);
                    holder.waveview.setVisibility(View.GONE);
                } else {
                    // The download button is made visible first, then hidden by the states that
                    // show progress instead.
                    holder.mediadownload.setBackgroundResource(R.mipmap.icon_sddownload);
                    holder.mediadownloadview.setVisibility(View.VISIBLE);
                    // Waiting and downloading with a known length show the wave with the
                    // downloaded share of content length.
                    if ("waiting".equals(albumItem.getDownloadStatus())) {
                        holder.mediadownloadview.setVisibility(View.GONE);
                        holder.waveview.setVisibility(View.VISIBLE);
                        holder.waveview.setTotalProgress(albumItem.getContentLength());
                        holder.waveview.setCurrentProgress(albumItem.getDownloadLength());
                    } else if ("over".equals(albumItem.getDownloadStatus())) {
                        holder.waveview.setTotalProgress(albumItem.getContentLength());
                        holder.waveview.setCurrentProgress(albumItem.getContentLength());
                        holder.mediadownloadview.setVisibility(View.GONE);
                    } else if ("downloading".equals(albumItem.getDownloadStatus())) {
                        // With a content length of 0 there is no total to measure against, so the
                        // wave is hidden.
                        if (albumItem.getContentLength() == 0) {
                            holder.waveview.setVisibility(View.GONE);
                        } else {
                            holder.waveview.setVisibility(View.VISIBLE);
                            holder.mediadownloadview.setVisibility(View.GONE);
                            holder.waveview.setTotalProgress(albumItem.getContentLength());
                            holder.waveview.setCurrentProgress(albumItem.getDownloadLength());
                        }
                    } else if ("download_no_memory".equals(albumItem.getDownloadStatus())) {
                        holder.waveview.setVisibility(View.GONE);
                    } else {
                        holder.waveview.setVisibility(View.GONE);
                    }
                }
            }

            // A null or unknown model hides the type icon; only PANO, SLOW and LPSE stay visible,
            // and the other cases set a background but hide the icon.
            if (albumItem.getMediaFileModel() == null || albumItem.getMediaFileModel().equals("unknown")) {
                holder.mediatype.setVisibility(View.GONE);
            } else {
                holder.mediatype.setVisibility(View.VISIBLE);
                switch (albumItem.getMediaFileModel()) {
                    case "PANO":
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_panoramic_album_c);
                        holder.mediatype.setVisibility(View.VISIBLE);
                        break;
                    case "SLOW":
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_slow_album_c);
                        break;
                    case "LPSE":
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_delay_album_c);
                        break;
                    case "LFI":
                        holder.mediatype.setVisibility(View.GONE);
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_lightfield_album_c);
                        break;
                    case "LPA":
                        holder.mediatype.setVisibility(View.GONE);
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_lightpainting_album_c);
                        break;
                    case "NEX":
                        holder.mediatype.setVisibility(View.GONE);
                        holder.mediatype.setBackgroundResource(R.mipmap.icon_nightview_album_c);
                        break;
                    default:
                        holder.mediatype.setVisibility(View.GONE);
                        break;
                }
            }
            // In selection mode every cell shows a selected or unselected mark, and selected ones
            // also get the overlay background.
            if (selectIconVisible) {
                holder.selectItme.setVisibility(View.VISIBLE);
                if (albumItem.isSelect()) {
                    holder.selectItme.setBackgroundResource(R.mipmap.icon_album_selected_c);
                    holder.selectviewbg.setVisibility(View.VISIBLE);
                } else {
                    holder.selectviewbg.setVisibility(View.GONE);
                    holder.selectItme.setBackgroundResource(R.mipmap.icon_album_unselected_c);
                }
            } else {
                holder.selectItme.setVisibility(View.GONE);
                holder.selectviewbg.setVisibility(View.GONE);
            }
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            view = View.inflate(mContext, R.layout.m_item_time_header, null);
            holder.tvTimeHeader = view.findViewById(R.id.tv_time_header);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Matches getView: the placeholder position gets an invisible header.
        if (position == (fileInfo.size() - 1)) {
            view.setVisibility(View.INVISIBLE);
            return view;
        }
        // Date formatting failures are only logged, leaving the header text as it was on a reused
        // view.
        if (fileInfo.size() > position && position > -1) {
            try {
                holder.tvTimeHeader.setText(UtilFunction.getDateString(fileInfo.get(position).getLastModifiedTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Items from the same day return the same id, which is how the grid groups them under one
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        return getId(fileInfo.get(position).getLastModifiedTime());
    }


    /**
     * Builds a decimal day key in the default time zone: year times 10000, plus month number times
     * 100, plus day, so month index 2 and day 5 contribute 305.
     */
    public long getId(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return (calendar.get(Calendar.YEAR)) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + (calendar.get(Calendar.DAY_OF_MONTH));
    }

    class ViewHolder {
        ImageView ivImage;
        ImageView iv_blur;
        /**
         * Kept on the holder so the next bind of this view can clear its blur request.
         */
        SimpleTarget<Drawable> blurTarget;
        ImageView selectItme;
        ImageView selectviewbg;
        ImageView mediatype;
        ImageView mediadownload;
        SquareDownloadView waveview;
        View mediadownloadview;
        TextView videotime;
    }

    class HeaderViewHolder {
        public TextView tvTimeHeader;
    }

    /**
     * Receives the item whose download button was tapped.
     */
    public interface AdapterDownloadListener {
        void download(AlbumItem url);
    }

    public void setAdapterDownloadListener(AdapterDownloadListener listener) {
        downloadListener = listener;
    }


}
