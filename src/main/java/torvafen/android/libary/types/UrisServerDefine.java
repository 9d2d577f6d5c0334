/*
 * Maps the configured server host names to IP addresses resolved through the Alibaba HTTPDNS
 * service, so URLs can be rewritten from host to IP and back again. initHttpDNS sets up the disk
 * cache and the service. After that, the IP getters check HttpDNSCache first and ask the service
 * only on a miss. When nothing resolves, they fall back to the host name itself. A degradation
 * filter turns HTTPDNS off for a lookup whenever a system proxy is set.
 */
package torvafen.android.libary.types;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import torvafen.android.application.BaseApplication;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.HttpDNSCache;

public class UrisServerDefine {
    public static final String SCHEMA_HTTP = "http";
    public static final String SERVER_TEST = "www.appserver.example";
    public static final String API_SERVER_TEST = "api-www.appserver.example";
    public static final String OSS_IMG_PROD = "http://img.appserver.example";
    public static final String OSS_IMG_TEST = "http://img-test.appserver.example";
    public static final String OSS_FILE_PROD = "http://files.appserver.example";
    public static final String OSS_FILE_TEST = "http://files-test.appserver.example";

    /**
     * These are mutable, and every mapping below reads them at call time, so reassigning them
     * changes which hosts are matched and rewritten.
     */
    public static String DEFAULT_SERVER_ADDR = SERVER_TEST;
    public static String DEFAULT_API_SERVER_ADDR = API_SERVER_TEST;

    public static int HTTP_PORT = 80;
    public static int HTTP_API_PORT = 80;

    private static final String ALI_HTTPDNS_ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";
    public static final int PORT_80 = 80;

    // 存在代理时降级，不使用HTTPDNS
    private static final DegradationFilter mDegradationFilter = new DegradationFilter() {
        @Override
        public boolean shouldDegradeHttpDNS(final String hostName) {
            // Runs for each host the service resolves; returning true makes the service skip
            // HTTPDNS for that host.
            return detectIfProxyExist(BaseApplication.getContext());
        }
    };

    /**
     * Each IP getter can trigger a cache or HTTPDNS lookup. When resolution fails, the getters
     * return the host names themselves, so the check reduces to matching the two host names.
     */
    public static final boolean isWaWaServer(String host){
        if(CheckUtil.isEmpty(host)){
            return false;
        }
        return host.contains(DEFAULT_SERVER_ADDR)||host.contains(DEFAULT_API_SERVER_ADDR)
                ||host.contains(getServerIPAddr())||host.contains(getAPIServerIPAddr());
    }

    public static final boolean isProductEnv(){
        return SERVER_TEST.equals(DEFAULT_SERVER_ADDR);
    }

    public static final String getServerIPAddr(){
        return getIPWithDefaultVal(DEFAULT_SERVER_ADDR);
    }

    public static final String getAPIServerIPAddr(){
        return getIPWithDefaultVal(DEFAULT_API_SERVER_ADDR);
    }

    /**
     * HttpDNSCache.init must come first; until then, HttpDNSCache.get returns null and put does
     * nothing.
     */
    public static final void initHttpDNS(){
        HttpDNSCache.init(BaseApplication.getContext());
        HttpDnsService service = HttpDns.getService(BaseApplication.getContext(), ALI_HTTPDNS_ACCOUNT_ID);
        // With the default addresses, DEFAULT_SERVER_ADDR equals SERVER_TEST, so isProductEnv is
        // true and SDK logging stays off unless DEFAULT_SERVER_ADDR is reassigned.
        service.setLogEnabled(!isProductEnv());
        service.setPreResolveAfterNetworkChanged(false);
        service.setDegradationFilter(mDegradationFilter);
        // Timeout is in milliseconds: 15000 is 15 seconds.
        service.setTimeoutInterval(15000);
    }

    public static final String parseUrlHostToIP(String url){
        if(!CheckUtil.isEmpty(url)){
            if(url.contains(DEFAULT_API_SERVER_ADDR)){
                url = url.replace(DEFAULT_API_SERVER_ADDR, getAPIServerIPAddr());
            }else if(url.contains(DEFAULT_SERVER_ADDR)){
                url = url.replace(DEFAULT_SERVER_ADDR,getServerIPAddr());
            }
        }
        return url;
    }

    /**
     * If both hosts resolve to the same IP, the URL maps back to the API host, because that branch
     * is tried first. An unresolved IP is the host itself, so the replace leaves the URL
     * unchanged.
     */
    public static final String reverseParseIpToHost(String url){
        if(!CheckUtil.isEmpty(url)){
            if(url.contains(getAPIServerIPAddr())){
                url = url.replace(getAPIServerIPAddr(), DEFAULT_API_SERVER_ADDR);
            }else if(url.contains(getServerIPAddr())){
                url = url.replace(getServerIPAddr(),DEFAULT_SERVER_ADDR);
            }
        }
        return url;
    }

    /**
     *  HTTPDNS解析域名IP，解析失败时返回域名本身
     */
    private static final String getIPWithDefaultVal(String host){
        String ip;
        try {
            // A cached IP, whether in memory or on disk, avoids any call to the service.
            ip = HttpDNSCache.get(host);
            if(ip!=null){
                Log.i("UI", "resolve ip from LOCAL-CACHE, host:"+host+", ip:"+ip);
            }else {
                HttpDnsService service = HttpDns.getService(BaseApplication.getContext(), ALI_HTTPDNS_ACCOUNT_ID);
                // The asynchronous lookup can return null while no result is ready; the host name
                // is then returned so callers can still connect by name.
                ip = service.getIpByHostAsync(host);
                if (ip == null) {
                    ip = host;
                    Log.i("UI", "resolve ip was NULL, just return host: " + ip);
                }else{
                    Log.i("UI", "resolve ip from HTTPDNS, host:"+host+", ip:"+ip);
                    // Only real IPs are written to the cache; the host-name fallback is never
                    // cached.
                    HttpDNSCache.put(host, ip);
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the cache, also falls back to the host name.
            ip = host;
            Log.e("UI", "resolve ip exception occur while getIPWithDefaultVal ",e);
        }
        return ip;
    }

    private static final boolean detectIfProxyExist(Context ctx){
        // Without a context the proxy cannot be read, so HTTPDNS is skipped, the same as when a
        // proxy is present.
        if(ctx==null){
            return true;
        }else{
            String proxyHost = null;
            int port = -1;
            boolean useSystemProxy;
            // From API 14 the proxy comes from the JVM properties http.proxyHost and
            // http.proxyPort; a missing port becomes -1, which counts as no proxy.
            if (Build.VERSION.SDK_INT >= 14) {
                proxyHost = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                port = Integer.parseInt(portStr != null ? portStr : "-1");
                useSystemProxy = proxyHost != null && port != -1;
            } else {
                proxyHost = Proxy.getHost(ctx);
                port = Proxy.getPort(ctx);
                useSystemProxy = proxyHost != null && port != -1;
            }

            if(useSystemProxy){//如果使用代理了。 降级
                return true;
            }

            return false;
        }
    }
}
