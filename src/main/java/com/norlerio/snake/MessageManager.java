/*
 * Bridges the game's script layer and Java in both directions. Each incoming string is parsed once
 * and handed to every registered handler, in the order they were registered. Outgoing calls build
 * a JSON object holding "cmd", quote it as a script string and run nativeSdkMgr.onNativeMessage
 * through ConchJNI. The static instance is set by the constructor, so the most recently
 * constructed manager is the one used by other classes.
 */
package com.norlerio.snake;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;

import java.util.ArrayList;

import layaair.game.browser.ConchJNI;

public class MessageManager {

    /**
     * Registration order is call order, and a handler added twice is called twice.
     */
    ArrayList<IHandler> handlers = new ArrayList<>();

    static MessageManager instance;

    public MessageManager(){
        instance = this;
    }

    public void registerHandler(IHandler handler){
        handlers.add(handler);
    }

    public void onReceiveMsg(String data){
        Log.d("MessageManager", "java: onReceiveMsg "+data);
        // All handlers share this one parsed object, so a change made by one handler is seen by
        // the next.
        JSONObject json = JSON.parseObject(data);
        for(IHandler h : handlers){
            h.handle(json);
        }
    }

    /**
     * Any failure here is swallowed and the message is dropped.
     */
    public void callJs(String cmd, String data){
        try{
            JSONObject json = new JSONObject();
            json.put("cmd",cmd);
            json.put("data", data);
            ConchJNI.RunJS(String.format("nativeSdkMgr.onNativeMessage('%s');", escapeJs(json.toString())));
        }catch (Exception e){}
    }

    public void callJs(String cmd, JSONObject json){
        // Adds "cmd" into the caller's own object, and exceptions are not caught.
        json.put("cmd",cmd);
        ConchJNI.RunJS(String.format("nativeSdkMgr.onNativeMessage('%s');", escapeJs(json.toJSONString())));
    }

    // escapes text for use inside a single-quoted JS string literal
    private static String escapeJs(String s){
        // Backslashes are doubled first so that the backslash added before a quote is not doubled
        // again. For example, a'b\ becomes a\'b\\.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
