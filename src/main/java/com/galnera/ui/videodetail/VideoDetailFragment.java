/*
 * Shows one video of a swipeable detail pager, downloading it to the video cache when it is not
 * there yet, playing it, and letting the user apply it as the call video for everyone or for
 * picked contacts, optionally with its audio as ringtone. LazyFragment visibility drives the life
 * cycle: becoming visible runs initViews then setupPlayer, and becoming hidden runs releasePlayer,
 * which drops the player and the view references so the next visible pass finds them again.
 * setupPlayer either hands a local or cached file straight to onVideoReady or starts a download
 * whose listener calls onVideoReady when done. An apply goes from a click through showApplyChoice,
 * startApply (which stores the choice and checks call permissions), applyTone (optional audio
 * extraction) and finally applyVideoAsRingtone on a background thread. The stored choice in
 * pendingMode and pendingExtractAudio lets the broadcast receiver and onResume replay the same
 * apply after a permission or settings detour.
 */
package com.galnera.ui.videodetail;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.MainApplication;
import com.galnera.R;
import com.galnera.ads.AdConfig;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.LazyFragment;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.dynamodb.StatType;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.image.ImageLoader;
import com.galnera.common.util.AudioExtractor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.util.KvStore;
import com.galnera.common.util.PermissionUtils;
import com.galnera.common.util.RingtoneUtils;
import com.galnera.common.util.UmLog;
import com.galnera.daemon.broadcast.WakeBroadcaster;
import com.galnera.database.DbHelper;
import com.galnera.helper.AnalyticsTracker;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.CallServiceHelper;
import com.galnera.helper.CollectionHelper;
import com.galnera.helper.DownloadStatus;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.helper.PermissionStats;
import com.galnera.helper.VideoFiles;
import com.galnera.helper.VideoPrefs;
import com.galnera.filedownloader.DownloadListener;
import com.galnera.filedownloader.DownloadManager;
import com.galnera.ui.contact.ContactActivity;
import com.galnera.ui.dialog.ApplyVideoDialog;
import com.galnera.ui.dialog.ApplyingDialog;
import com.galnera.ui.dialog.PermissionDialog;
import com.galnera.ui.widget.DownloadProgressButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity is cast to both BaseMvpActivity and VideoDetailsActivity in several places,
 * so the fragment must only be attached to an activity that is both.
 */
public class VideoDetailFragment extends LazyFragment implements View.OnClickListener {
    /**
     * rootView survives releasePlayer while selectLayout and the other view fields are set to null
     * there, so initViews must run before setupPlayer on every visible pass.
     */
    private View selectLayout, rootView;

    private ImageView soundButton;
    private TextView allContactText;
    private ImageView contactButton;
    private ImageView collectButton;
    private DownloadProgressButton progressButton;
    private ImageView coverImage;
    private ImageView answerImage;
    private FrameLayout playerContainer;
    private LinearLayout loadingLayout;

    private Context context;
    /**
     * Created anew in each setupPlayer call and set to null in releasePlayer, so every use outside
     * those two methods checks it for null first.
     */
    private com.dueeeke.videoplayer.c.e player;
    private ApplyingDialog loadingDialog;
    /**
     * Set by onVideoReady and passed on by applyTone's audio extraction branch as the path stored
     * for the applied video.
     */
    private String localVideoPath;

    /**
     * Mirrors the stored "um_video_details_sound" value: any nonzero value means muted, and the
     * sound button writes 1 or 0 back.
     */
    private boolean soundMuted;
    /**
     * True only after the contact picker returned a list; it decides whether applyVideoAsRingtone
     * writes contacts or applies for everyone, and is cleared after a successful apply and by the
     * "all contacts" button.
     */
    private boolean applyToContacts;
    /**
     * Set by the completion callback and read and cleared by releasePlayer, so it only affects the
     * next watch-progress record.
     */
    private boolean videoCompleted;
    /**
     * Lets onResume tell a return from this fragment's own startActivityForResult apart from a
     * return from elsewhere; onResume clears it again so it covers one resume only.
     */
    private boolean resultReturned;

    private ObjectAnimator hintAnimator;
    private VideoDetailReceiver resultReceiver;
    /**
     * Indexed by the page position from the arguments, so it must be the same list the pager was
     * built from.
     */
    private List<SkyeTones> tonesList;
    private SkyeTones currentTone;
    private List<Contact> selectedContacts;

    /**
     * Holds the id of whichever download was started last, either this page's video or the
     * preloaded neighbour.
     */
    private int downloadTaskId;
    /**
     * 0 applies the video only and 1 applies the video plus its audio as ringtone; kept together
     * with pendingExtractAudio so a retry repeats the user's choice exactly.
     */
    private int pendingMode;
    private boolean pendingExtractAudio;

    /**
     * The position selects the entry of the video list this page shows; noScroll hides the apply
     * controls in setupPlayer.
     */
    public static Fragment newInstance(int position, boolean noScroll) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("noScroll", noScroll);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Continues an apply that was interrupted by a permission or setting request: the switch-open
     * action replays the stored choice and the contact-check action opens the contact picker.
     */
    private class VideoDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("um_action_check_phonecolor_switch_open")) {
                    startApply(pendingMode, pendingExtractAudio);
                } else if (action.equals("um_action_d_check_contact_success")) {
                    Intent contactIntent = new Intent(context, ContactActivity.class);
                    contactIntent.putExtra("resource", 1);
                    startActivityForResult(contactIntent, 100);
                }
            }
        }
    }

    /**
     * Installed on the shared DownloadManager instance only while this page's own video downloads;
     * preloadNextVideo sets the listener to null so the neighbour's download does not drive this
     * page's progress button.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(int current, int total) {
            // State 1 shows the button as a progress bar; with total 2000 and current 500 it shows
            // the loading text at a quarter of the bar.
            if (progressButton != null) {
                progressButton.setState(1);
                progressButton.setMaxProgress(total);
                progressButton.setProgressText(context.getResources().getString(R.string.loading), current);
            }
        }

        @Override
        public void onPendingProgress(int taskId, int alreadyDownloaded, int total) {
            // Same display as onProgress, used when a download resumes from bytes already on disk.
            if (progressButton != null) {
                progressButton.setState(1);
                progressButton.setMaxProgress(total);
                progressButton.setProgressText(context.getResources().getString(R.string.loading), alreadyDownloaded);
            }
        }

        @Override
        public void onSuccess(String filePath) {
            // Playing first makes the page usable, then the list is told the download finished
            // (download flag true) and the download is recorded for this video.
            VideoDetailFragment.this.onVideoReady(filePath);
            VideoDetailFragment.this.sendRefreshBroadcast(true);
            StaticsRecorder.recordStat(currentTone.getSid(), StatType.DOWNLOAD);
            AnalyticsTracker.init(context).trackEvent(context, "video_finish");
        }

        // Errors, completion and retries are ignored, so after a failed download the progress
        // button stays visible and not clickable until the page is set up again.
        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onRetry() {
        }
    };
    /**
     * Runs on a background thread through AsyncExecutor. success starts true, so an apply for
     * everyone always counts as a success, while a contact apply succeeds only when a non-empty
     * contact list was picked and every contact was saved. After a success the settings refresh
     * broadcast is sent, stats and analytics are recorded and the activity is told about the
     * apply.
     */
    private void applyVideoAsRingtone(final String videoPath, final int mode, final boolean soundOff) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                // Contact branch: mode 1 sets the extracted audio as the ringtone of each picked
                // contact, then the video is stamped onto each contact and they are stored
                // together.
                if (applyToContacts) {
                    if (CommonUtils.isNotEmpty(selectedContacts)) {
                        if (mode == 1) {
                            List<Uri> uriList = new ArrayList<>();
                            for (Contact contact : selectedContacts) {
                                uriList.add(RingtoneUtils.getContactUri(contact.getCid()));
                            }
                            // The audio is expected at the audio cache directory plus the video
                            // id, the same path setAudioAsRingtone uses for the device ringtone.
                            boolean result = RingtoneUtils.setContactRingtones(context, CacheDirs.audioDir + currentTone.getSid(), uriList);
                            UmLog.info("设置来电铃声：" + result);
                            StaticsRecorder.recordStat(currentTone.getSid(), StatType.ENABLESOUND);
                        } else if (soundOff) {
                            StaticsRecorder.recordStat(currentTone.getSid(), StatType.DISABLESOUND);
                        }

                        // Each picked contact gets this video's name, path and id before saving,
                        // so the stored records point at the applied video.
                        for (Contact contact : selectedContacts) {
                            contact.setVideoName(currentTone.getSname());
                            contact.setVideoPath(videoPath);
                            contact.setVid(currentTone.getSid());
                        }

                        DbHelper manager = DbHelper.getInstance(context);
                        List<Contact> resultList = manager.saveContacts(selectedContacts);
                        // Comparing sizes treats a partial save as a failure; on success the list
                        // is dropped so a later apply cannot reuse stale contacts.
                        if (resultList.size() == selectedContacts.size()) {
                            selectedContacts.clear();
                            selectedContacts = null;
                            success = true;
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                }
                // The loading dialog shown by applyTone is closed whether the apply succeeded or
                // not.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (success) {
                    ((BaseMvpActivity) context).sendBroadcastAction("um_action_set_photo_color_refresh_settings");
                    // Everyone branch: mode 1 sets the audio as device ringtone, while the
                    // soundOff flag only chooses which stat is recorded for mode 0.
                    if (!applyToContacts) {
                        if (mode == 1) {
                            setAudioAsRingtone();
                            StaticsRecorder.recordStat(currentTone.getSid(), StatType.ENABLESOUND);
                        } else if (soundOff) {
                            StaticsRecorder.recordStat(currentTone.getSid(), StatType.DISABLESOUND);
                        }
                        // No delay when the fragment is added, otherwise 200 ms before the label is
                        // reset on the main thread.
                        int delayTime = isAdded() ? 0 : 200;
                        AsyncExecutor.runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (allContactText != null) {
                                    allContactText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                    if (isAdded()) {
                                        allContactText.setText(getString(R.string.current_theme));
                                    }
                                }
                            }
                        }, delayTime);
                        // Saved before the lists are told, as they read the applied video when the
                        // broadcast reaches the main thread.
                        boolean changed = currentTone != null && !VideoFiles.isCurrentApply(currentTone.getSid());
                        // Stores this tone and path as the video applied for everyone.
                        VideoPrefs.saveApplyVideo(currentTone, videoPath);
                        if (changed) {
                            sendRefreshBroadcast(false);
                        }
                    }
                    AnalyticsTracker.init(context).trackEvent(context, applyToContacts ? "set_for_some_one_success" : "set_for_all_success");
                    // Reset so the next apply defaults to everyone unless the contact picker sets
                    // it again.
                    applyToContacts = false;
                    WakeBroadcaster.sendWakeBroadcast(context);
                    UmLog.info("整体成功了");

                    // With a stored count of 1, count + 1 equals 2 and the rating path runs
                    // through showRating; any other value, such as 0 or 2, tells the activity
                    // about the applied tone instead. This method never changes the stored count.
                    int ratingCount = KvStore.getInstance().getInt("um_need_show_rating");
                    if (ratingCount + 1 == 2) {
                        showRating();
                    } else {
                        if (context != null && currentTone != null) {
                            ((VideoDetailsActivity) context).applyTone(currentTone.getSid());
                        }
                    }
                    PermissionStats.trackStat(context, "set_for_success");
                    PermissionStats.markFlashSuccess();
                }
            }
        });
    }

    /**
     * Called on each setupPlayer pass and undone in releasePlayer. The switch-close action is
     * registered but onReceive does nothing for it.
     */
    private void registerResultReceiver() {
        resultReceiver = new VideoDetailReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("um_action_check_phonecolor_switch_close");
        intentFilter.addAction("um_action_check_phonecolor_switch_open");
        intentFilter.addAction("um_action_d_check_contact_success");
        LocalBroadcastHelper.registerReceiverWithFilter(context, intentFilter, resultReceiver);
    }

    /**
     * The music option is offered only when the tone has sound. The video-only choice passes mode
     * 0 and extracts audio only if the dialog still shows music, while the music choice always
     * uses mode 1 with extraction.
     */
    private void showApplyChoice() {
        final ApplyVideoDialog dialog = new ApplyVideoDialog(context);
        dialog.setShowMusic(currentTone.isSound());
        dialog.setListener(new ApplyVideoDialog.Listener() {
            @Override
            public void onVideoSelected() {
                startApply(0, dialog.isShowMusic());
                AnalyticsTracker.init(context).trackEvent(context, "click_video_details_video_only");
                PermissionStats.trackStat(context, "apply_call_flash");
                PermissionStats.trackOtherProcess(context, "apply_video_only");
            }

            @Override
            public void onMusicSelected() {
                startApply(1, true);
                AnalyticsTracker.init(context).trackEvent(context, "click_video_details_video_and_music");
                PermissionStats.trackStat(context, "apply_call_flash");
                PermissionStats.trackOtherProcess(context, "apply_video_and_music");
            }
        });
        dialog.show();
    }

    // Caches the neighbouring video in advance, in the direction the pager can move
    private void preloadNextVideo() {
        int index = getPosition();
        int nextIndex;
        // With no context the page assumes it can slide down. Example: a list of 5 at index 4
        // preloads index 3, and index 0 on a page that cannot slide down preloads index 1.
        boolean canSlideDown = context == null || ((VideoDetailsActivity) context).canSlideDown();
        if (canSlideDown && tonesList != null) {
            if (index != tonesList.size() - 1) {
                nextIndex = index + 1;
            } else {
                nextIndex = index - 1;
            }
        } else {
            if (index != 0) {
                nextIndex = index - 1;
            } else {
                nextIndex = index + 1;
            }
        }
        // nextIndex becomes -1 only for a one-item list at index 0 with sliding down allowed,
        // since index 0 is then also the last index; that case and an out-of-range index skip the
        // preload.
        if (nextIndex != -1 && (tonesList == null || nextIndex < tonesList.size())) {
            if (CommonUtils.isNotEmpty(tonesList) && tonesList.get(nextIndex) != null) {
                SkyeTones nextTone = tonesList.get(nextIndex);
                File cacheFile = new File(CacheDirs.videoDir + nextTone.getSid() + ".mp4");
                if (!cacheFile.exists()) {
                    DownloadManager downloader = DownloadManager.getInstance();
                    // Detaching the listener keeps this background download from updating the
                    // current page's progress button.
                    downloader.setListener(null);
                    // The neighbour is cached at the same videoDir + id + ".mp4" path that
                    // setupPlayer later finds as an existing file.
                    downloadTaskId = downloader.startDownload(nextTone.getVoideo_url(), CacheDirs.videoDir + nextTone.getSid() + ".mp4");
                }
            }
        }
    }

    /**
     * The activity shows the guide only while the "um_guide2" value is still 0; a missing context
     * skips it.
     */
    private void showGuide() {
        int needShowGuide = KvStore.getInstance().getInt("um_guide2");
        if (needShowGuide != 0 || context == null) {
            return;
        }
        ((VideoDetailsActivity) context).showGuide();
    }

    /**
     * Replays the last choice stored by startApply.
     */
    private void retryApply() {
        startApply(pendingMode, pendingExtractAudio);
    }

    /**
     * Hands the applied video id to the activity, which is the rating path chosen in
     * applyVideoAsRingtone.
     */
    private void showRating() {
        if (context != null && currentTone != null) {
            ((VideoDetailsActivity) context).onApplied(currentTone.getSid());
        }
    }

    /**
     * Sets the device ringtone from the audio stored under the video id, labelled with the video
     * name.
     */
    private void setAudioAsRingtone() {
        RingtoneUtils.setRingtone(context, CacheDirs.audioDir + currentTone.getSid(), currentTone.getSname());
    }

    /**
     * rootView is normally set in onCreateView; it is inflated here without a parent only if it is
     * still missing. The lookups repeat on every visible pass because releasePlayer nulls these
     * fields.
     */
    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_video_details, null, false);
        }
        selectLayout = rootView.findViewById(R.id.il_select);
        soundButton = (ImageView) rootView.findViewById(R.id.iv_sound);
        answerImage = (ImageView) rootView.findViewById(R.id.iv_answer);
        allContactText = (TextView) rootView.findViewById(R.id.tv_all_contact);
        contactButton = (ImageView) rootView.findViewById(R.id.iv_single_contact);
        collectButton = (ImageView) rootView.findViewById(R.id.iv_collection);
        progressButton = (DownloadProgressButton) rootView.findViewById(R.id.progress);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        playerContainer = (FrameLayout) rootView.findViewById(R.id.container);
        // Same fallback as in onCreateView: the tone is taken by position from the stored detail
        // list when none is set.
        if (currentTone == null) {
            if (tonesList == null) {
                tonesList = VideoPrefs.getDetailVideos();
            }
            if (tonesList != null) {
                int index = getPosition();
                currentTone = tonesList.get(index);
            }
        }
    }

    /**
     * The choice is stored before the permission check so the broadcast receiver and onResume can
     * replay it after permissions are granted. Without all call permissions the activity asks for
     * them with this page's position; with them the apply starts at once.
     */
    private void startApply(int mode, boolean extractAudio) {
        pendingMode = mode;
        pendingExtractAudio = extractAudio;
        // The application context stands in only for the permission check when the fragment has no
        // context.
        boolean hasAll = PermissionUtils.hasAllCallPermissions(context == null ? MainApplication.getAppContext() : context);
        if (!hasAll) {
            ((BaseMvpActivity) context).requestPermissionsIfNeeded(true, getPosition());
        } else {
            applyTone(mode, extractAudio);
        }
    }

    /**
     * The animator is built once for the first target and then reused, including after
     * releasePlayer cancels it. It moves the view up by 30 dp and tilts it by -20 degrees, then
     * plays back in reverse without end, 300 ms each way after a 300 ms start delay; at density 3
     * the offset is -90 px.
     */
    private void startHintAnimation(View target) {
        if (target == null) {
            return;
        }
        if (hintAnimator == null) {
            float offset = DisplayUtils.getDensity(context) * -30.0F;
            PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", Math.round(offset));
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -20.0F);

            hintAnimator = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{translateY, rotation});
            hintAnimator.setDuration(300);
            hintAnimator.setStartDelay(300);
            hintAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            hintAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (hintAnimator != null) {
            hintAnimator.start();
        }
    }

    /**
     * Apart from storing the path, this does nothing once releasePlayer has cleared
     * progressButton. Otherwise it arms the hidden progress button as an "apply" button, shows the
     * apply controls, plays the file, shows the guide after 500 ms on the main thread, preloads
     * the neighbour after 2000 ms in the background and counts one more ready video for the ad
     * config.
     */
    private void onVideoReady(String videoPath) {
        localVideoPath = videoPath;
        if (progressButton != null) {
            progressButton.setState(3);
            progressButton.setCurrentText(context.getResources().getString(R.string.apply));
            progressButton.setClickable(true);
            progressButton.setOnClickListener(this);
            progressButton.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);

            playVideo(videoPath);
            AsyncExecutor.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 500);
            AsyncExecutor.runAsyncDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadNextVideo();
                }
            }, 2000);

            AdConfig.getInstance().setVideoReadyCount(AdConfig.getInstance().getVideoReadyCount() + 1);
        }
    }

    /**
     * Tells video lists that this tone changed; download is true only from a finished download,
     * false for applies and collection changes.
     */
    private void sendRefreshBroadcast(boolean download) {
        if (currentTone != null) {
            Intent intent = new Intent();
            intent.setAction("um_action_refresh_video_list");
            intent.putExtra("video_id", currentTone.getSid());
            intent.putExtra("video_sort", currentTone.getSort_score());
            intent.putExtra("isDownloadFinish", download);
            LocalBroadcastHelper.sendLocalBroadcast(context, intent);
        }
    }

    /**
     * Shows the applying dialog and starts the call service before any work. With extractAudio the
     * audio is extracted from the cached video into the base cache directory under the video id,
     * and the apply continues only when extraction succeeds, with the path from onVideoReady and
     * soundOff true. Without extraction the cached video path is used and soundOff is false, so no
     * sound stat is recorded for mode 0.
     */
    private void applyTone(final int mode, final boolean extractAudio) {
        if (loadingDialog == null) {
            loadingDialog = new ApplyingDialog(context);
        }
        loadingDialog.show();
        CallServiceHelper.startCallService(context);
        if (extractAudio) {
            String videoPath = VideoFiles.getVideoFile(currentTone, context).getPath();
            AudioExtractor.extractAudio(videoPath, CacheDirs.getBaseDir(context), currentTone.getSid(), new AudioExtractor.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        applyVideoAsRingtone(localVideoPath, mode, true);
                    }
                }
            });
        } else {
            String videoPath = VideoFiles.getVideoFile(currentTone, context).getPath();
            applyVideoAsRingtone(videoPath, mode, false);
        }
    }

    /**
     * Hides the loading view and moves the current player into the emptied container with this
     * page's path and a screen scale of 3. The mute state follows soundMuted, and the cover image
     * fades out over 500 ms to reveal the video.
     */
    private void playVideo(String videoPath) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (playerContainer != null) {
            playerContainer.removeAllViews();
            if (player != null) {
                playerContainer.addView(player);
                player.setContext(context);
                player.setUrl(videoPath);
                player.setScreenScale(3);
                // Playback is started only when the player is not already paused.
                if (player.getCurrentPlayState() != com.dueeeke.videoplayer.c.e.STATE_PAUSED) {
                    player.g();
                }
            }
        }
        // The sound icon is set from soundMuted whether or not a player exists.
        if (!soundMuted) {
            if (soundButton != null) {
                soundButton.setImageResource(R.drawable.detail_titlebar_ico_sound_on);
            }
            if (player != null && player.n()) {
                player.setMute(false);
            }
        } else {
            if (soundButton != null) {
                soundButton.setImageResource(R.drawable.detail_titlebar_ico_sound_off);
            }
            if (player != null && !player.n()) {
                player.setMute(true);
            }
        }
        if (coverImage != null) {
            coverImage.animate().alpha(0.0F).setDuration(500).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is the host activity and is used by every later step, including the casts to
        // the activity types.
        rootView = inflater.inflate(R.layout.fragment_video_details, container, false);
        context = getActivity();
        // The tone list comes from the detail list, or from the first-tab list when that is empty,
        // and the entry at this page's position becomes the current tone.
        tonesList = loadTones();
        int position = getPosition();
        currentTone = tonesList.get(position);

        coverImage = (ImageView) rootView.findViewById(R.id.conver_img);
        // Fallback when the entry at the position is null: the stored detail list is loaded only
        // if no list is present and read again by position.
        if (currentTone == null) {
            if (tonesList == null) {
                tonesList = VideoPrefs.getDetailVideos();
            }
            if (tonesList != null) {
                int index = getPosition();
                currentTone = tonesList.get(index);
            }
        }
        // The cover image is shown until playVideo fades it out and comes back when releasePlayer
        // fades it in.
        if (currentTone != null && coverImage != null) {
            ImageLoader.loadImage(context, currentTone.getPhoto_url(), coverImage);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before any check so that the handling in onResume() does not treat a return from
        // the contact picker as a return from a settings screen and re-run the apply.
        resultReturned = true;
        // Only the contact picker's result (request 100, result 101) with a data intent starts a
        // contact apply; any exception while reading the list is printed and ignored.
        if (data != null && requestCode == 100 && resultCode == 101) {
            try {
                // The "changeList" extra is read as a serializable list of contacts; a null list
                // leaves applyToContacts unchanged.
                selectedContacts = (List<Contact>) data.getExtras().getSerializable("changeList");
                if (selectedContacts != null) {
                    applyToContacts = true;
                    showApplyChoice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (!visible) {
            releasePlayer();
        } else {
            initViews();
            setupPlayer();
        }
    }

    /**
     * Defaults to 0 without arguments, which is also the index the tone lookups then use.
     */
    public int getPosition() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt("position");
    }

    /**
     * Defaults to false without arguments, leaving the apply controls visible.
     */
    public boolean isNoScroll() {
        if (getArguments() == null) {
            return false;
        }
        return getArguments().getBoolean("noScroll");
    }

    /**
     * Falls back to the first-tab list when CommonUtils.isNotEmpty rejects the stored detail list.
     */
    public List<SkyeTones> loadTones() {
        List<SkyeTones> videos = VideoPrefs.getDetailVideos();
        if (!CommonUtils.isNotEmpty(videos)) {
            videos = VideoPrefs.getFirstTabVideos();
        }
        return videos;
    }

    /**
     * Called both when the page is hidden and when its view is destroyed. It records how much of
     * the video was watched, drops the player so setupPlayer creates a new one, stops the hint
     * animation and the receiver, fades the cover back in and clears the view fields that
     * initViews looks up again.
     */
    public void releasePlayer() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (player != null) {
            try {
                // Watched share of the video in percent, 100 once playback has completed and 0
                // while the duration is still unknown
                int progress = videoCompleted ? 100 : player.getDuration() <= 0 ? 0 : player.getCurrentPosition() * 100 / player.getDuration();
                videoCompleted = false;
                if (currentTone != null) {
                    StaticsRecorder.recordWatch(currentTone.getSid(), StatType.WATCHPROCESS, progress);
                }
                player.j();
                player.k();
                // Any exception from reading the position or releasing the player is printed and
                // leaves the player field unchanged.
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
        if (resultReceiver != null) {
            LocalBroadcastHelper.unregisterReceiver(context, resultReceiver);
        }
        if (coverImage != null) {
            coverImage.animate().alpha(1.0F).setDuration(500).start();
        }
        DownloadManager downloader = DownloadManager.getInstance();
        downloader.getStatus(downloadTaskId);
        if (selectLayout != null) {
            selectLayout = null;
        }
        if (soundButton != null) {
            soundButton = null;
        }
        if (progressButton != null) {
            progressButton = null;
        }
        if (loadingLayout != null) {
            loadingLayout = null;
        }
        if (playerContainer != null) {
            playerContainer = null;
        }
    }

    /**
     * Counts one more detail page for ads and, from the fourth page on, asks the activity to show
     * a reward ad on every call: counts 1 to 3 show none, 4 and 5 each show one. It then binds the
     * buttons, registers the receiver, creates and configures a new player and gets the video
     * ready from a local file, the cache or a download. The hint animation starts 1000 ms later.
     */
    public void setupPlayer() {
        AdConfig.getInstance().setDetailPageCount(AdConfig.getInstance().getDetailPageCount() + 1);
        int detailPageCount = AdConfig.getInstance().getDetailPageCount();
        if (detailPageCount >= 4 && context != null) {
            ((VideoDetailsActivity) context).showRewardAd();
        }
        int soundPref = KvStore.getInstance().getInt("um_video_details_sound");
        // Any nonzero stored value means muted, matching the 1 and 0 the sound button writes.
        soundMuted = soundPref != 0;
        if (soundButton != null) {
            soundButton.setVisibility(View.INVISIBLE);
            soundButton.setOnClickListener(this);
            soundButton.setImageResource(!soundMuted ? R.drawable.detail_titlebar_ico_sound_on : R.drawable.detail_titlebar_ico_sound_off);
            soundButton.setVisibility(View.VISIBLE);
        }
        if (allContactText != null) {
            allContactText.setOnClickListener(this);
            // The label and its text size come from the apply state DownloadStatus builds for this
            // tone; a null state keeps the layout's text.
            DownloadStatus.ButtonState buttonState = DownloadStatus.buildApplyState(currentTone);
            if (buttonState != null) {
                int textRes = buttonState.getTextRes();
                allContactText.setText(textRes);
                float textSize = buttonState.getTextSize();
                allContactText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
        if (contactButton != null) {
            contactButton.setOnClickListener(this);
        }
        if (collectButton != null) {
            collectButton.setOnClickListener(this);
            int iconRes = CollectionHelper.getDetailCollectIcon(currentTone);
            collectButton.setImageResource(iconRes);
        }
        if (progressButton != null) {
            // With noScroll both the progress button and the apply controls are hidden.
            if (isNoScroll()) {
                progressButton.setVisibility(View.INVISIBLE);
                selectLayout.setVisibility(View.INVISIBLE);
            } else {
                progressButton.setVisibility(View.VISIBLE);
            }
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        registerResultReceiver();
        player = new com.dueeeke.videoplayer.c.e(context);
        player.setVideoListener(new com.dueeeke.videoplayer.b.d() {
            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int state, int extra) {
            }

            @Override
            public void a() {
                // On completion playback is restarted, and the flag makes the watch-progress stat
                // report 100 when the page is next hidden.
                if (player != null) {
                    player.g();
                }
                videoCompleted = true;
            }
        });
        com.dueeeke.videoplayer.c.f playerConfig = new com.dueeeke.videoplayer.c.f.a_2()
                .b();
        if (player != null) {
            player.setPlayerConfig(playerConfig);
        }
        // A local tone's URL is treated as a playable path and used directly, without looking at
        // the cache.
        if (currentTone != null && currentTone.isLocal()) {
            String videoUrl = currentTone.getVoideo_url();
            onVideoReady(videoUrl);
        } else {
            File videoFile = VideoFiles.getVideoFile(currentTone, context);
            // A missing cache file blocks applying, shows progress and downloads to videoDir + id
            // + ".mp4" with this page's listener attached; an existing file is used at once.
            if (!videoFile.exists()) {
                if (progressButton != null) {
                    progressButton.setVisibility(View.VISIBLE);
                    progressButton.setClickable(false);
                }
                if (selectLayout != null) {
                    selectLayout.setVisibility(View.INVISIBLE);
                }
                if (downloadListener != null) {
                    DownloadManager downloader = DownloadManager.getInstance();
                    downloader.setListener(downloadListener);
                }
                if (currentTone != null) {
                    DownloadManager downloader = DownloadManager.getInstance();
                    downloadTaskId = downloader.startDownload(currentTone.getVoideo_url(), CacheDirs.videoDir + currentTone.getSid() + ".mp4");
                }
            } else {
                String videoPath = videoFile.getAbsolutePath();
                onVideoReady(videoPath);
            }
        }
        AsyncExecutor.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                startHintAnimation(answerImage);
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its analytics and permission stats regardless of the outcome of the
        // action itself.
        int id = v.getId();
        switch (id) {
            case R.id.iv_single_contact:
                // Without contacts permission the activity checks it with code 4371, and the
                // receiver opens the picker once it broadcasts success.
                boolean granted = PermissionUtils.hasContactsPermission(context);
                if (granted) {
                    Intent intent = new Intent(context, ContactActivity.class);
                    intent.putExtra("resource", 1);
                    startActivityForResult(intent, 100);
                } else {
                    ((BaseMvpActivity) context).checkContactPermissions(4371);
                }
                AnalyticsTracker.init(context).trackEvent(context, "click_video_details_someone");
                PermissionStats.trackStat(context, "set_for_contact");
                PermissionStats.trackOtherProcess(context, "set_for_someone_contact");
                break;
            case R.id.tv_all_contact:
                // A contact choice left without applying must not turn this into a contact apply.
                applyToContacts = false;
                showApplyChoice();
                AnalyticsTracker.init(context).trackEvent(context, "click_video_details_set_for_all");
                PermissionStats.trackStat(context, "set_for_contact");
                PermissionStats.trackOtherProcess(context, "set_for_all_contact");
                break;
            case R.id.iv_sound:
                // The new state is stored as 1 for muted and 0 for sound on, and a MUTE stat is
                // recorded only when muting; the icon and player update only when a player exists.
                boolean newMuted = !soundMuted;
                if (newMuted) {
                    KvStore.getInstance().put("um_video_details_sound", 1);
                    StaticsRecorder.recordStat(currentTone.getSid(), StatType.MUTE);
                } else {
                    KvStore.getInstance().put("um_video_details_sound", 0);
                }
                soundMuted = newMuted;
                if (player != null) {
                    if (!newMuted) {
                        soundButton.setImageResource(R.drawable.detail_titlebar_ico_sound_on);
                        if (player.n()) {
                            player.setMute(false);
                        }
                    } else {
                        soundButton.setImageResource(R.drawable.detail_titlebar_ico_sound_off);
                        if (!player.n()) {
                            player.setMute(true);
                        }
                    }
                }
                AnalyticsTracker.init(context).trackValueEvent(context, "click_video_details_mute", newMuted ? "close" : "open");
                break;
            case R.id.iv_collection:
                // The toggle returns the new icon; an animated icon is started so the change plays
                // as an animation.
                if (collectButton != null) {
                    int iconRes = CollectionHelper.toggleCollected(currentTone);
                    collectButton.setImageResource(iconRes);
                    if (collectButton.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) collectButton.getDrawable()).start();
                    }
                }
                if (currentTone != null) {
                    // The collected state is read after the toggle, so FAVOR is recorded when the
                    // video was just collected and UMFAVOR when it was removed.
                    boolean isCollected = CollectionHelper.isCollected(currentTone.getSid());
                    StatType statType = isCollected ? StatType.FAVOR : StatType.UMFAVOR;
                    StaticsRecorder.recordStat(currentTone.getSid(), statType);
                    Intent intent = new Intent();
                    intent.setAction("um_action_refresh_collocation_size");
                    // Both the collection count and the video list are told to refresh, the latter
                    // with download false.
                    LocalBroadcastHelper.sendLocalBroadcast(context, intent);
                    sendRefreshBroadcast(false);
                    AnalyticsTracker.init(context).trackValueEvent(context, "click_video_details_collection", isCollected ? "collection" : "cancel_collection");
                }
                break;
        }
    }

    /**
     * Returning to the page stops the permission dialog's checking while that dialog is showing,
     * resumes playback state and the hint animation, and may replay a pending apply.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (context != null) {
            PermissionDialog dialog = ((BaseMvpActivity) context).getPermissionDialog();
            if (dialog != null) {
                Dialog innerDialog = dialog.getDialog();
                if (innerDialog != null && innerDialog.isShowing()) {
                    dialog.stopChecking();
                }
            }
        }
        if (player != null) {
            player.g();
        }
        // Resumes the hint animation paused in onPause(); a freshly created page starts it from
        // setupPlayer instead.
        if (hintAnimator != null && hintAnimator.isPaused()) {
            hintAnimator.resume();
        }
        // When the stored "settingItem" equals this page's position and the resume is not from
        // this fragment's activity result, the stored item is cleared and the last apply choice is
        // replayed; otherwise the result flag is consumed.
        if (!resultReturned && KvStore.getInstance().getInt("settingItem") == getPosition()) {
            VideoPrefs.clearSettingItem();
            retryApply();
        } else {
            resultReturned = false;
        }
    }

    /**
     * The hint animation is only paused here, so onResume can resume it from the same point.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.j();
        }
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.pause();
        }
    }
}
