/*
 * Hands out OSS upload credentials and fetches a new STS response only when none is cached or the
 * cached one has expired. fetchToken either requests fresh credentials and caches them, or reuses
 * the cache. Either way, the caller receives a per-call copy whose filePath is the cached path
 * template formatted with the requested type.
 */
package com.duanqu.qupai.sdk;

import com.torvafen.hedone.api.OssStsResourceImpl;
import com.torvafen.hedone.model.OssStsResp;

import torvafen.android.libary.types.HttpUIExecuter;

public class AliyunOSSTokenUtil {

    public interface OSSTokenCallback{
        void onSuccess(CachedOSSToken result);

        void onFailure();
    }


    public static class CachedOSSToken{

        public String securityToken;

        public String accessKeySecret;

        public String accessKeyId;

        public long expireTime;

        private String pathTemplate;

        public String filePath;

        public String bucketName;

        public String endPoint;

        /**
         * expireTime is the local clock in milliseconds plus the response duration, so duration is
         * counted in milliseconds.
         */
        public CachedOSSToken(OssStsResp ossStsResp) {
            this.securityToken= ossStsResp.securityToken;
            this.accessKeySecret= ossStsResp.accessKeySecret;
            this.accessKeyId= ossStsResp.accessKeyId;
            this.expireTime= System.currentTimeMillis() + ossStsResp.duration;
            this.pathTemplate= ossStsResp.path;
            this.bucketName= ossStsResp.bucketName;
            this.endPoint= ossStsResp.endPoint;
        }
        public CachedOSSToken() {}

        /**
         * Copies the credentials and fills filePath with String.format; a template "upload/%s"
         * with type "video" gives "upload/video". The copy carries no pathTemplate, so call this
         * only on a token built from a response.
         */
        public final CachedOSSToken withPath(String type)	{
            CachedOSSToken cachedOSSToken= new CachedOSSToken();
            cachedOSSToken.securityToken= this.securityToken;
            cachedOSSToken.accessKeySecret= this.accessKeySecret;
            cachedOSSToken.accessKeyId= this.accessKeyId;
            cachedOSSToken.expireTime= this.expireTime;
            cachedOSSToken.bucketName= this.bucketName;
            cachedOSSToken.endPoint= this.endPoint;
            cachedOSSToken.filePath = String.format(this.pathTemplate, type);
            return cachedOSSToken;
        }
    }

    /**
     * Only one callback is kept. A later fetchToken replaces it, but a pending response goes to the
     * caller that requested it.
     */
    private static OSSTokenCallback callback;

    private static CachedOSSToken cachedToken;

    public static void fetchToken(final String type, final OSSTokenCallback callback){
        AliyunOSSTokenUtil.callback = callback;
        boolean needRefreshCache = cachedToken == null;
        if (!needRefreshCache) {
            long now = System.currentTimeMillis();
            // A token whose expireTime has passed forces a refresh; one that expires exactly now
            // is still reused.
            needRefreshCache = cachedToken.expireTime < now;
        }
        if (needRefreshCache) {
            OssStsResourceImpl.getInstance().getOssStsResources(type, new HttpUIExecuter.ExecuteResultListener<OssStsResp>() {
                @Override
                public void onHttpResult(boolean success, OssStsResp result) {
                    // On failure the old cache stays in place, and the result goes to the callback
                    // captured for this call.
                    if (!success || result == null) {
                        callback.onFailure();
                    } else {
                        // The cache keeps the data from the response, and each caller gets its own
                        // withPath copy.
                        cachedToken = new CachedOSSToken(result);
                        callback.onSuccess(cachedToken.withPath(type));
                    }
                }
            });
        } else {
            AliyunOSSTokenUtil.callback.onSuccess(cachedToken.withPath(type));
        }
    }
}
