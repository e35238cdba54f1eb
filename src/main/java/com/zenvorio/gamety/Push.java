/*
 * Keeps the device's Firebase Cloud Messaging token and a saved list of wanted topics, fed by
 * ';'-joined strings from the game side. onCreate must run first: it creates the retry Handler,
 * initializes FirebaseApp, starts the asynchronous token request and reloads the saved list.
 * subscribe and unsubscribe change and save the in-memory list before issuing each Firebase call.
 * A failed call's retry can then check the list to see whether the topic is still wanted. Failed
 * calls are retried every 30 seconds on mHandler for as long as they keep failing.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;


/**
 * Firebase Cloud Messaging plugin. Keeps the wanted topics in mSubcribedTopics and mirrors them to
 * SharedPreferences "Zenvorio" under mPrefKey as one ';'-joined string. Results go to Unity by
 * message name.
 */
public class Push extends PushBase {   

    final String mPrefKey = "FCMTopics";
	/**
	 * Every 30-second retry is posted here, so onCreate must have created it before any Firebase
	 * call can fail.
	 */
	Handler mHandler;
	
	/**
	 * Empty until a token request succeeds; getRegId returns whatever is here at that moment.
	 */
	String mToken = "";
    List<String> mSubcribedTopics = new ArrayList<String>();
    /**
     * Shared by every listString2String call and reset at the start of each; the joined text
     * leaves it through toString as a new String.
     */
    StringBuilder mSB = new StringBuilder();
    
    @Override
    public void onApplicationCreate(Application app) { 
    	
        log("push onApplicationCreate ");
    }  
  
    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
    	
        super.onCreate(act, savedInstanceState);

        log("push onCreate ");

        // The no-argument Handler binds to the calling thread's Looper, so retries run on the
        // thread that ran onCreate.
        mHandler = new Handler();

        FirebaseApp.initializeApp(mActivity);
        requestToken();
        // Only the list is restored from preferences; no Firebase subscription is sent again here.
        loadCurTopics();
    }


    @Override
    public void subscribe(final String topicsStrings, final String extroStrings) {

        log("push subscribe " + topicsStrings);

        // E.g. "news;;sale" gives news, an empty piece and sale; news and sale are each added,
        // saved and subscribed.
        String[] topics = topicsStrings.split(";");
        for(int i=0;i<topics.length;i++){

            String topic = topics[i];
            // An empty topic, as between two separators, is no topic to subscribe.
            if(topic.isEmpty()){
                continue;
            }
            addTopic(topic);
            subscribeTopic(topic);
        }

        // The "0" is sent once all calls have started, before any of them completes, so it does
        // not report their outcome.
        Utils.unitySendMessage("OnSubTopicResult", "0");

    }
    
    @Override
    public void unsubscribe(final String topicsStrings, final String extroStrings) {

        log("push unsubscribe " + topicsStrings);

        String[] topics = topicsStrings.split(";");
        for(int i=0;i<topics.length;i++){

            String topic = topics[i];
            // Removing first means a failed unsubscribe finds the topic absent from the list and
            // keeps retrying; subscribing it again stops that chain.
            removeTopic(topic);
            unsubscribeTopic(topic);
        }

        Utils.unitySendMessage("OnClearTopicResult", "0");

    }

     @Override
    public String getAllTopic() {

        // E.g. [news, sale] gives "news;sale", which is both sent by message and returned.
        String topics = listString2String(mSubcribedTopics);
        Utils.log("push getAllTopic " + topics);

        Utils.unitySendMessage("OnAllPushTopicResult", topics);

        return topics;
    }

    @Override
    public String getRegId() {
        Utils.log("push getRegId");
    	
    	return mToken;
    } 

    /**
     * The listener runs later; on failure a fresh request is posted 30 seconds on, repeating until
     * one succeeds.
     */
    void requestToken(){
    	
    	FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                if (task.isSuccessful()) {

                    mToken = task.getResult();
                    log("push RequestToken Success. mToken = " + mToken);
                }
                else{

                    log("push RequestToken Failure");

                    // retry later
                    mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							requestToken();
						}
                    }, 30*1000);
                }
                
            }
        });
    }

    /**
     * A missing key reads as an empty string and empty pieces are skipped, so the list then ends
     * up empty.
     */
    void loadCurTopics(){

        mSubcribedTopics.clear();

        SharedPreferences prefs = mActivity.getSharedPreferences("Zenvorio", Activity.MODE_PRIVATE);
        String topics = prefs.getString(mPrefKey, "");

        String[] curTopics = topics.split(";");
        for(int i=0;i<curTopics.length;i++){
        	
        	String topic = curTopics[i];
        	if(topic.length() == 0){
        		continue;
        	}

        	mSubcribedTopics.add(topic);
        }

        log("push loadCurTopics " + topics);
    }
    
    /**
     * Each retry calls this method again, so the list is re-checked after every failure.
     */
    void subscribeTopic(final String topic){

        log("push subscribeTopic " + topic);

        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                if (task.isSuccessful()) {

                    log("push subscribe Success. topic " + topic);
                }
                else{

                    log("push subscribe Failure. topic " + topic);
                    // retry only while the topic is still wanted
                    if(isStringInListString(mSubcribedTopics, topic)){

                        log("push subscribe Failure. start subscribe " + topic);
                        mHandler.postDelayed(new Runnable() {                
                            @Override
                            public void run() {
                                subscribeTopic(topic);
                            }
                        }, 30*1000);
                    }
                }
                
            }
        });
    }

    void unsubscribeTopic(final String topic){

        log("push unsubscribeTopic " + topic);

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                if (task.isSuccessful()) {

                    log("push unsubscribe Success. topic " + topic);
                }
                else{

                    log("push unsubscribe Failure. topic " + topic);
                    // retry only while the topic is still unwanted
                    if(!isStringInListString(mSubcribedTopics, topic)){

                        log("push unsubscribe Failure. start unsubscribe " + topic);
                        mHandler.postDelayed(new Runnable() {                
                            @Override
                            public void run() {
                                unsubscribeTopic(topic);
                            }
                        }, 30*1000);
                    }
                }
                
            }
        });
    } 

    void addTopic(String topic){

        if(isStringInListString(mSubcribedTopics, topic)){
            return;
        }                                     

        mSubcribedTopics.add(topic);
        saveTopics(mSubcribedTopics);
    }

    /**
     * Removes only the first equal entry and saves only then; an unknown topic leaves both the
     * list and the preferences untouched.
     */
    void removeTopic(String topic){       

        for(int i=0;i<mSubcribedTopics.size();i++){

            if(mSubcribedTopics.get(i).equals(topic)){

                mSubcribedTopics.remove(i);
                saveTopics(mSubcribedTopics);

                return;
            }
        }
    }               
    
    /**
     * commit writes synchronously and blocks the calling thread until the value is stored, unlike
     * apply.
     */
    void saveTopics(List<String> topics){

        String topicsString = listString2String(topics);

        SharedPreferences prefs = mActivity.getSharedPreferences("Zenvorio", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(mPrefKey, topicsString);
        editor.commit();
        
        log("push saveTopics " + topicsString);
    }

    /**
     * Joins with ';' and no trailing separator: [a, b, c] gives "a;b;c", and an empty list gives
     * an empty string.
     */
    String listString2String(List<String> strList){

        if(strList == null){
            return "";
        }

        mSB.setLength(0);
        for(int i=0;i<strList.size();i++){

            mSB.append(strList.get(i));
            if(i != strList.size() - 1){
                mSB.append(';');
            }
        }
        return mSB.toString();
    }

    boolean isStringInListString(List<String> strList, String str){

        if(strList == null){
            return false;
        }

        for(String curStr: strList){
            if(str.equals(curStr)){
                return true;
            }
        }
        return false;
    }

}
