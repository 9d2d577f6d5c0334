/*
 * Caches host-to-IP results for a day. Each result is stored as JSON in the private
 * "httpdns.localcache.file" preferences, together with its store time. get tries a memory copy,
 * then the preferences, deleting entries older than a day; put writes to disk and evicts the
 * memory copy. init must run first; until then get returns null and put does nothing.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTPDNS解析缓存
 */
public class HttpDNSCache {

    private static SharedPreferences prefs;

    /**
     * Filled only by get from disk entries and expires one day after the store time. put drops the
     * host here, so the next get reloads it from prefs.
     */
    private final static Map<String,String> memoryCache = new HashMap<String, String>();

    /**
     * Holds the store time copied from the disk entry, used to expire the memory copy on the same
     * schedule.
     */
    private final static Map<String,Long> memoryTimes = new HashMap<String, Long>();

    public final static void init(Context ctx){
        prefs = ctx.getSharedPreferences("httpdns.localcache.file", Context.MODE_PRIVATE);
    }

    private static boolean isInitialized(){
        return prefs!=null;
    }

    /**
     * A null host is ignored, and any failure while writing is swallowed, so caching never breaks
     * resolution.
     */
    public final static synchronized void put(String host, String ip){
        if(!isInitialized()||host==null){
            return;
        }
        memoryCache.remove(host);
        try{
            CachedModel model = new CachedModel(System.currentTimeMillis(), ip);
            prefs.edit().putString(host, JsonUtil.toJson(model)).commit();
        }catch(Exception ex){
        }
    }

    public final static synchronized void clearCache(){
        memoryCache.clear();
        prefs.edit().clear().commit();
    }

    public final static synchronized String get(String host){
        if(!isInitialized()){
            return null;
        }

        if(memoryCache.containsKey(host)){
            Long time = memoryTimes.get(host);
            // For an entry stored at time T, a read at T+23h is served from memory. A read at
            // T+24h falls through to disk, where >= also counts it as expired, so both checks
            // agree at the boundary.
            if(time!=null && (System.currentTimeMillis()-time)<24*60*60*1000){
                return memoryCache.get(host);
            }
            memoryCache.remove(host);
        }

        String cacheStr = prefs.getString(host, null);
        if(cacheStr==null){
            return null;
        }

        CachedModel model;
        // A null result is treated as a miss, and the entry is left on disk.
        model = JsonUtil.toObject(cacheStr, CachedModel.class);
        if(model==null){
            return null;
        }

        // 缓存超过一天即失效
        boolean expired = (System.currentTimeMillis()-model.timestamp)>=24*60*60*1000;
        if(expired){
            prefs.edit().remove(host).commit();
            return null;
        }
        // Only unexpired disk entries reach memory, with their original store time, so a memory
        // copy never outlives its disk entry.
        memoryCache.put(host, model.ip);
        memoryTimes.put(host, model.timestamp);
        return model.ip;
    }

    private static class CachedModel{
        public long timestamp;
        public String ip;

        public CachedModel(long time ,String val){
            timestamp = time;
            ip = val;
        }
    }

}
