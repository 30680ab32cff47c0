/*
 * Shows a two-column grid mixing video cards (type 0) and native ad cells (type 1), chosen by each
 * item's isIsad flag. Only the card whose sid equals playingSid plays its animated gif; the others
 * show a static photo and pause any leftover gif. setVideos resets playingSid to the applied video
 * id from VideoPrefs. Tapping a card's collection icon toggles it through CollectionHelper,
 * records a stat, broadcasts a refresh and tracks an analytics event. It then rebinds the card
 * with the "collection" payload, so only the icon is redrawn. Ad cells show the NativeAdView
 * cached in SdkConfig.cacheMap under the item's sid.
 */
package com.galnera.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnera.R;
import com.galnera.ads.NativeAdView;
import com.galnera.base.BaseMvpActivity;
import com.galnera.bean.SkyeTones;
import com.galnera.common.dynamodb.StatType;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.image.ImageLoader;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.helper.AnalyticsTracker;
import com.galnera.helper.CollectionHelper;
import com.galnera.helper.DownloadStatus;
import com.galnera.helper.SdkConfig;
import com.galnera.helper.VideoPrefs;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 视频列表的adapter
 */

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int cardWidth;
    private int cardHeight;
    /**
     * Sid of the card allowed to animate. Empty or null means every card shows its static photo.
     */
    private String playingSid;
    private Context context;
    private OnVideoClickListener listener;
    private List<SkyeTones> videos = new ArrayList<>();

    public VideoAdapter(Context context) {
        this.context = context;
        int screenWidth = DisplayUtils.getScreenWidth(this.context);
        // Leaves 30dp of horizontal room, halves the rest, and makes the card 1.5 times as tall as
        // wide. On a 1080 px screen at density 3: (1080 - 90) / 2 = 495 wide and 742 tall.
        cardWidth = (screenWidth - DisplayUtils.dp2px(this.context, 30)) / 2;
        cardHeight = (int) (cardWidth * 1.5);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify, so the caller must refresh for the new playing card to appear.
     */
    public void setPlayingSid(String sid) {
        this.playingSid = sid;
    }

    public void setVideos(List<SkyeTones> videos) {
        this.videos = videos;
        // Each new list restarts playback on the applied video, overriding any earlier
        // setPlayingSid.
        playingSid = VideoPrefs.getApplyVideoId();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the sid's hash; equal hashes give equal ids when stable ids are on.
        return videos.get(position).getSid().hashCode();
    }

    @Override
    public int getItemViewType(int position) {

        // Negative positions get -1, for example the -1 that SpacingItemDecoration can pass for a
        // detached view.
        if (position < 0) {
            return -1;
        }
        
        if (!videos.get(position).isIsad()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each cell takes half the grid's spans, giving two cells per row, ads
                    // included.
                    return gridManager.getSpanCount() / 2;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SkyeTones tones = this.videos.get(position);

        if (holder instanceof VideoViewHolder) {

            // A listener set later reaches this card only on its next full bind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        listener.onVideoClick(holder.itemView, layoutPosition, VideoAdapter.this.videos.get(layoutPosition));
                    }
                });
            }

            VideoViewHolder vHolder = (VideoViewHolder) holder;
            // Fixes the cover height to cardHeight, whichever image ends up in it.
            vHolder.coverGif.getLayoutParams().height = cardHeight;
            vHolder.nameView.setText(tones.getSname());

            String gif_url = tones.getGif_url();
            if (holder == null) return;

            // Only the playing item shows an animated gif; it is hidden until the bytes arrive so
            // the static cover doesn't flash, and gets no cover request that could land over it.
            // A playing item without a gif URL shows its cover like the others.
            if (!TextUtils.isEmpty(playingSid) && playingSid.equals(tones.getSid()) && !TextUtils.isEmpty(gif_url)) {
                // Cancels any pending load on this view, so an older cover request cannot land
                // after the gif appears.
                Glide.clear(vHolder.coverGif);
                vHolder.coverGif.setVisibility(View.INVISIBLE);

                // Fetches the gif as raw bytes so a GifDrawable can be built and started from
                // them, limited to the card size.
                Glide.with(context)
                        .load(tones.getGif_url())
                        .asGif()
                        .toBytes()
                        .override(cardWidth, cardHeight)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] resource, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> transition) {
                                // A holder rebound to another card meanwhile keeps that card.
                                if (holder.getLayoutPosition() != position) return;
                                // 加载完成后显示并播放 Gif
                                try {
                                    ((VideoViewHolder) holder).coverGif.setVisibility(View.VISIBLE);
                                    ((VideoViewHolder) holder).coverGif.setImageDrawable(new GifDrawable(resource));
                                    ((GifDrawable) ((VideoViewHolder) holder).coverGif.getDrawable()).start();
                                } catch (Exception ex) {
                                    // A decode failure is only printed, and the cover keeps
                                    // whatever drawable it had.
                                    ex.printStackTrace();
                                }

                            }
                        });

            } else {
                // Shows the view again, since a recycled holder may have been hidden by the
                // playing-card branch.
                vHolder.coverGif.setVisibility(View.VISIBLE);
                ImageLoader.loadSized(context, tones.getPhoto_url(), cardWidth, cardHeight, vHolder.coverGif);
                // The photo load may not have replaced the drawable yet. A recycled view still
                // holding a running gif is paused, so only the playing card animates.
                if (vHolder.coverGif.getDrawable() instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) vHolder.coverGif.getDrawable();
                    if (drawable != null && drawable.isPlaying()) {
                        drawable.pause();
                    }
                }
            }

            // The download and collection icons are chosen from the tone's current state on every
            // full bind.
            vHolder.downloadIcon.setImageResource(DownloadStatus.getDownloadIcon(context, tones));
            vHolder.collectionIcon.setImageResource(CollectionHelper.getListCollectIcon(tones));
            vHolder.collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the toggle, a rebind with the "collection" payload goes to the payload
                    // overload, which redraws only the icon and leaves the cover alone.
                    CollectionHelper.toggleCollected(tones);
                    notifyItemChanged(position, "collection");

                    // Read after the toggle, so it holds the new state: FAVOR when just collected,
                    // UMFAVOR when just removed.
                    boolean isCollected = CollectionHelper.isCollected(tones.getSid());
                    StatType type = isCollected ? StatType.FAVOR : StatType.UMFAVOR;
                    StaticsRecorder.recordStat(tones.getSid(), type);
                    // 通知刷新“我喜欢”数量
                    Context tmpContext = VideoAdapter.this.context;
                    // The refresh broadcast is sent only when the adapter was built with a
                    // BaseMvpActivity.
                    if (tmpContext != null && tmpContext instanceof BaseMvpActivity) {
                        ((BaseMvpActivity) tmpContext).sendBroadcastAction("um_action_refresh_collocation_size");
                    }

                    if (context != null) {
                        AnalyticsTracker.init(context).trackValueEvent(context, "click_video_list_collection", isCollected ? "collection" : "cancel_collection");
                    }
                }
            });


        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.itemView.getLayoutParams().height = cardHeight;
            // Ad views are cached by sid and may still sit in another cell. A view can have only
            // one parent, so it is first removed from its old FrameLayout.
            NativeAdView nativeAdView = SdkConfig.cacheMap.get(tones.getSid());
            if (nativeAdView != null && nativeAdView.getParent() != null) {
                FrameLayout adFrame = (FrameLayout) nativeAdView.getParent();
                adFrame.removeAllViews();
            }

            // With no cached ad, the container keeps whatever a recycled cell last held.
            if (nativeAdView != null) {
                adViewHolder.container.removeAllViews();
                adViewHolder.container.addView(nativeAdView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is inspected, and only "collection" on a video card does
        // anything. Ad cells given a payload are left untouched, and an empty payload list falls
        // through to a full bind.
        if (CommonUtils.isNotEmpty(payloads)) {
            if (holder instanceof VideoViewHolder) {
                final SkyeTones tones = this.videos.get(position);
                Object payload = payloads.get(0);
                if (payload instanceof String) {
                    switch ((String) payload) {
                        case "collection":
                            VideoViewHolder hv = (VideoViewHolder) holder;
                            hv.collectionIcon.setImageResource(CollectionHelper.getListCollectIcon(tones));
                            // Reattaches the same toggle logic as the full bind, so repeated taps
                            // keep going through the payload path.
                            hv.collectionIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CollectionHelper.toggleCollected(tones);
                                    notifyItemChanged(position, "collection");

                                    boolean isCollected = CollectionHelper.isCollected(tones.getSid());
                                    StatType type = isCollected ? StatType.FAVOR : StatType.UMFAVOR;
                                    StaticsRecorder.recordStat(tones.getSid(), type);
                                    // 通知刷新“我喜欢”数量
                                    Context tmpContext = VideoAdapter.this.context;
                                    if (tmpContext != null && tmpContext instanceof BaseMvpActivity) {
                                        ((BaseMvpActivity) tmpContext).sendBroadcastAction("um_action_refresh_collocation_size");
                                    }

                                    if (context != null) {
                                        AnalyticsTracker.init(context).trackValueEvent(context, "click_video_list_collection", isCollected ? "collection" : "cancel_collection");
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        } else {
            // No payload means a full rebind: cover, name, icons and listeners.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // Type 0 inflates a video card and type 1 an ad cell. Any other type, such as the -1 from
        // a negative position, gets no holder.
        if (viewType == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(convertView);
        } else if (viewType == 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_ad_item, parent, false);
            return new AdViewHolder(convertView);
        } else {
            return null;
        }
    }

    /**
     * Holds a video card's cover, name and status icons. The cover is a GifImageView so it can
     * show both static photos and a playing gif.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        FrameLayout coverFrame;
        GifImageView coverGif;
        TextView nameView;
        ImageView collectionIcon;
        ImageView downloadIcon;

        VideoViewHolder(View itemView) {
            super(itemView);
            coverFrame = itemView.findViewById(R.id.conver_frame);
            coverGif = itemView.findViewById(R.id.iv_conver);
            nameView = itemView.findViewById(R.id.tv_video_name);
            collectionIcon = itemView.findViewById(R.id.iv_collection_status);
            downloadIcon = itemView.findViewById(R.id.iv_download_status);
        }

    }

    /**
     * Holds the FrameLayout that receives a cached NativeAdView.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        AdViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Receives the clicked card, its layout position at click time and its SkyeTones item.
     */
    public interface OnVideoClickListener {
        void onVideoClick(View view, int position, SkyeTones video);
    }
}
