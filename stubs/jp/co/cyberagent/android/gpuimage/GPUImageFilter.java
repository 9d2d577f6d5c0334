// Stand-in for GPUImage's filter base in its old package (the served 2.x moved it and has no face
// filter): the live-push stand-in takes it as the chosen filter; it draws nothing itself.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    private float strength;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getStrength() {
        return strength;
    }
}
