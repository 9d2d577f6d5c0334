package torvafen.android.libary.types;

/**
 * 类描述：网络连接状态（类型与本机地址）<br>
 */
public class NetworkState {

    public enum NetworkType {
        WIFI, MOBILE, UN_KNOWN
    }

    private final NetworkType type;
    private final String ipAddr;

    public NetworkState(NetworkType type, String ipAddr) {
        this.type = type;
        this.ipAddr = ipAddr;
    }

    public NetworkType getType() {
        return type;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public boolean isActive() {
        return type != NetworkType.UN_KNOWN;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) o;
        return type == other.type && (ipAddr == null ? other.ipAddr == null : ipAddr.equals(other.ipAddr));
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type + " " + ipAddr;
    }
}
