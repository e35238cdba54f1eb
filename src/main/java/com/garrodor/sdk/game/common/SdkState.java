/*
 * Process-wide singleton holding mutable SDK state as public fields; login responses set the
 * relationship, and the helpers look up relationship items by id.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.Relationship;

import java.util.List;

/**
 *SDK状态
 */
public final class SdkState {

    public  AppInfo appInfo ;           // App 信息
    public InitResult initResult;       // 初始化信息
    public boolean ready;               // SDK 是否已经初始化
    public Relationship relationship;   // 关联性
    public boolean visitor;             // 是否游客

    public volatile static  SdkState instance = null;

    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    public static  SdkState getInstance(){
        if(instance == null){
            synchronized (SdkState.class){
                if(instance == null){
                    instance = new SdkState();
                }
            }
        }
        return instance;
    }

    public boolean hasItems() {
        // Reads the field once so a reassignment cannot slip between the null check and the items
        // access.
        Relationship current = relationship;
        if (current != null) {
            List<Relationship.Item> items = current.items;
            if (items != null && !items.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan returning the first item whose id matches, or null when there is no
     * relationship, no items or no match.
     */
    public Relationship.Item findItem(int id) {
        if (hasItems()) {
            for (Relationship.Item item : relationship.items) {
                if (id == item.id) {
                    return item;
                }
            }
        }

        return null;
    }
}
