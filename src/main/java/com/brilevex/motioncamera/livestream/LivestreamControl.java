/*
 * Process-wide holder of the chosen live platform and the Facebook and YouTube stream parameters,
 * and the code that ends or starts those broadcasts. Network work is wrapped in
 * NetworkSwitcher.bindNetWork calls, with false before and true after. startTransitionBroad polls
 * a YouTube stream on its own thread until it is active, then moves the broadcast to live and
 * posts a BroadcastActionEvent with the result. The poll thread and stopYoutubeLiveStream share
 * youtubeParameter. Each loop pass rereads it, so clearing it or its transition flag stops the
 * loop, which then deletes the broadcast.
 */
package com.brilevex.motioncamera.livestream;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.NetworkSwitcher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LivestreamControl {
    private static final String TAG = "onekeylog";
    /**
     * Values for currentPlatform; setlectPlatform stores any int without checking it.
     */
    public static final int Common=1;
    public static final int Youtube=2;
    public static final int FaceBook=3;
    private FaceBookParameter faceBookParameter;
    private YoutubeParameter youtubeParameter;
    /**
     * volatile makes the instance published by the double-checked lock in getInstance fully
     * visible to other threads.
     */
    private static volatile LivestreamControl livestreamControl;
    public int currentPlatform = Common;
    private boolean isInLiveStreamActivity;
    public boolean needToConnectLiveStream;
    private LivestreamControl(){

    }

    public static LivestreamControl getInstance() {
        if (livestreamControl==null){
            synchronized (LivestreamControl.class){
                if (livestreamControl==null)
                    livestreamControl = new LivestreamControl();
            }
        }
        return livestreamControl;
    }


    public boolean isInLiveStreamActivity() {
        return isInLiveStreamActivity;
    }

    public void setInLiveStreamActivity(boolean isInLiveStreamActivity) {
        this.isInLiveStreamActivity = isInLiveStreamActivity;
    }

    public void setlectPlatform(int currentPlatform){
        this.currentPlatform = currentPlatform;
    }


    public FaceBookParameter getFaceBookParameter() {
        return faceBookParameter;
    }

    public void setFaceBookParameter(FaceBookParameter faceBookParameter) {
        this.faceBookParameter = faceBookParameter;
    }

    public YoutubeParameter getYoutubeParameter() {
        return youtubeParameter;
    }

    public void setYoutubeParameter(YoutubeParameter youtubeParameter) {
        this.youtubeParameter = youtubeParameter;
    }

    /**
     * Without stored parameters nothing happens. The post to "/" + stream_url with end_live_video
     * is sent only when the token read here is present and not expired. The parameters are then
     * dropped whether or not a request was sent.
     */
    public void stopFaceBookLiveStream(String stream_url) {
        Log.d(TAG, "stopFaceBookLiveStream: ");
        if (faceBookParameter==null)
            return;
        AccessToken accessToken = faceBookParameter.getAccessToken();
        // getInstance() is this object, so the stored token is swapped for the SDK's current one.
        // The request below still uses the token read on the line above.
        getInstance().getFaceBookParameter().setAccessToken(AccessToken.getCurrentAccessToken());
        if (accessToken != null && !accessToken.isExpired()){
            try {
                NetworkSwitcher.getInstance().bindNetWork(false,"stopFaceBookLiveStream");
                GraphRequest graphRequest = GraphRequest.newPostRequest(
                        accessToken,
                        "/" + stream_url,
                        new JSONObject("{\"end_live_video\":\"true\"}"),
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                /* handle the result */
                                Log.e(TAG, "stopLiveStream onCompleted: response =" + response );
                                // Rebinding happens on completion whatever the response held. The
                                // JSON catch below covers the case where no request is sent.
                                NetworkSwitcher.getInstance().bindNetWork(true,"stopFaceBookLiveStream");
                            }
                        }
                );
                graphRequest.executeAsync();
            }catch (JSONException eso){
                Log.e(TAG, "stopFaceBookLiveStream: JSONException ="+eso );
                NetworkSwitcher.getInstance().bindNetWork(true,"stopFaceBookLiveStream");
            }
        }

        faceBookParameter = null;
    }

    /**
     * Runs off the calling thread because the YouTube calls block. The parameters are taken and
     * cleared at once, so a second stop finds none. Without a token or broadcast it only clears them.
     */
    public void stopYoutubeLiveStream(){
        Log.d(TAG, "stopYoutubeLiveStream: ");
        if (youtubeParameter==null){
            return;
        }
        final String auth = youtubeParameter.getKey_authtoken();
        final LiveBroadcast liveBroadcast = youtubeParameter.getLiveBroadcast();
        // A broadcast that reached live, so the stream is available, is moved to complete.
        // Otherwise the broadcast and stream are deleted.
        final boolean streamAvailable = youtubeParameter.isStreamAvailable();
        final LiveStream liveStream = youtubeParameter.getLiveStream();
        final YouTube youTube = youtubeParameter.getYoutubeService();
        // A running startTransitionBroad loop then sees null on its next pass and also deletes the
        // broadcast and stream. A failing delete is only logged.
        youtubeParameter = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (auth!=null&&liveBroadcast!=null) {
                    NetworkSwitcher.getInstance().bindNetWork(false,"stopYoutubeLiveStream");
                    if (streamAvailable) {
                        transitionBroad(youTube, liveBroadcast.getId(), auth, "complete");
                    } else {
                        delectLiveStream(auth, liveBroadcast, liveStream, youTube);
                    }
                    NetworkSwitcher.getInstance().bindNetWork(true,"stopYoutubeLiveStream");
                }
            }
        }).start();
    }

    /**
     * Returns false on any exception.
     */
    private boolean transitionBroad(YouTube youTube,String broadcastID,String keyToken,String transitionTo){
        Log.d(TAG, "transitionBroad: broadcastID ="+broadcastID+",states ="+transitionTo );
        try {
            // The updated broadcast is only logged; true just means the call returned without
            // throwing.
            LiveBroadcast liveBroadcast = youTube.liveBroadcasts()
                    .transition(transitionTo, broadcastID, "status,id").setOauthToken(keyToken).execute();
            Log.d(TAG, "transitionBroad: response ="+liveBroadcast);
            return true;
        }catch (Exception e){
            Log.e(TAG, "transitionBroad: Exception = "+e );
            return false;
        }
    }

    /**
     * Deletes the broadcast before the stream. Each delete catches its own exception, so the
     * stream is still deleted if the broadcast delete fails.
     */
    private void delectLiveStream(String auth_token, LiveBroadcast liveBroadcast, LiveStream liveStream, YouTube youtube) {
        Log.d(TAG, "delectLiveStream: ");
        if (auth_token==null){
            Log.d(TAG, "delectLiveStream: auth_token ="+auth_token );
            return;
        }
        delectBroad(auth_token,liveBroadcast,youtube);
        delectStream(auth_token,liveStream,youtube);
    }

    private void delectBroad(String auth_token, LiveBroadcast liveBroadcast, YouTube youtube) {
        Log.d(TAG, "delectBroad: ");
        try {
            // The string concatenation turns a null id into the text "null". A null broadcast
            // throws inside the try and is only logged.
            youtube.liveBroadcasts().delete(""+liveBroadcast.getId()).setOauthToken(auth_token).execute();
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "delectBroad  : Exception ="+e );
        }
    }

    private void delectStream(String auth_token, LiveStream liveStream, YouTube youtube) {
        Log.d(TAG, "delectStream: ");
        try {
            youtube.liveStreams().delete(""+liveStream.getId()).setOauthToken(auth_token).execute();
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "delectStream  : Exception ="+e );
        }
    }


    /**
     * Sets the flag before the thread starts, so a clear from elsewhere is seen on the first pass.
     * The token, broadcast, stream and service are captured now, so the loop keeps acting on this
     * broadcast even if the parameters are replaced later.
     */
    public void startTransitionBroad() {
        Log.d(TAG, "startTransitionBroad: ");
        if (youtubeParameter==null)
            return;
        youtubeParameter.setDoingTransitionBroad(true);
        final String auth = youtubeParameter.getKey_authtoken();
        final LiveBroadcast liveBroadcast = youtubeParameter.getLiveBroadcast();
        final LiveStream liveStream = youtubeParameter.getLiveStream();
        final YouTube youtube = youtubeParameter.getYoutubeService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int currentTransitionTime = 0;
                while (true) {
                    // Binding to false is repeated on every pass. The true call comes only on the
                    // three exit paths.
                    NetworkSwitcher.getInstance().bindNetWork(false,"startTransitionBroad");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reread each pass; null or a cleared flag means the stream was stopped or
                    // given up, so the loop cleans up and exits.
                    YoutubeParameter current = youtubeParameter;
                    if (current == null||!current.isDoingTransitionBroad()) {
                        delectLiveStream(auth, liveBroadcast, liveStream, youtube);
                        NetworkSwitcher.getInstance().bindNetWork(true," ");
                        break;
                    }
                    // The count starts at 0 and grows after each unsuccessful pass. It exceeds 20
                    // on the 22nd pass, after 21 status polls and about 44 s of sleeping. The loop
                    // then posts a false event, clears the flag and deletes.
                    if (currentTransitionTime > 20) {//20次
                        EventBus.getDefault().post(new BroadcastActionEvent("action_youtube_transition", false));
                        current = youtubeParameter;
                        if (current != null)
                            current.setDoingTransitionBroad(false);
                        delectLiveStream(auth, liveBroadcast, liveStream, youtube);
                        Log.e(TAG, "run: transitionsucceed=false currentTransitionTime" + currentTransitionTime);
                        NetworkSwitcher.getInstance().bindNetWork(true," ");
                        break;
                    }
                    String streamStatus = liveStreamStates(auth, liveStream, youtube);
                    Log.e(TAG, "当前流状态: status =" + streamStatus);
                    if (streamStatus != null) {
                        // Only an "active" stream is moved to live. A failed transition, or a
                        // successful one after the parameters were cleared, counts as a failed
                        // pass and the loop goes on.
                        if (streamStatus.equals("active")) {
                            boolean succeed = transitionBroad(youtube, liveBroadcast.getId(), auth, "live");
                            Log.e(TAG, "run: transitionsucceed=" + succeed + ",youtubeParameter =" + youtubeParameter);
                            current = youtubeParameter;
                            if (current != null) {
                                if (succeed) {
                                    current.setDoingTransitionBroad(false);
                                    current.setStreamAvailable(true);
                                    EventBus.getDefault().post(new BroadcastActionEvent("action_youtube_transition", true));
                                    NetworkSwitcher.getInstance().bindNetWork(true,"transitionsucceed");
                                    break;
                                }
                            }
                        }
                    }
                    currentTransitionTime++;
                    Log.e(TAG, "run: currentTransitionTime =" + currentTransitionTime);
                }
            }
        }).start();
    }


    /**
     * Returns the streamStatus of the listed stream whose id matches. It returns null when the
     * call throws, the list is missing or empty, or nothing matches.
     */
    private String liveStreamStates(String auth,LiveStream publishStream,YouTube youTube) {
        Log.d(TAG, "liveStreamStates: ");
        String status = null;
        try {
            LiveStreamListResponse returnedStreamListResponse = youTube.liveStreams()
                    .list("id,snippet,cdn,status")
                    .setOauthToken(auth)
                    .setId(publishStream.getId())
                    .execute();
            List<LiveStream> liveStreamList = returnedStreamListResponse.getItems();
            if (liveStreamList!=null) {
                for (LiveStream returnedStream : liveStreamList) {
                    if (publishStream.getId().equals(returnedStream.getId())) {
                        status = returnedStream.getStatus().getStreamStatus();
                        break;
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "liveStreamStates run: Exception e ="+e );
        }
        return status;
    }
}
