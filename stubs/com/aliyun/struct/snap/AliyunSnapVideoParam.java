// Stand-in for the Aliyun short-video SDK's recorder settings (closed, not served): holds what
// the app sets.
package com.aliyun.struct.snap;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

import java.io.Serializable;

public class AliyunSnapVideoParam implements Serializable {
    public int resolutionMode, ratioMode, recordMode, beautyLevel, maxDuration, minDuration, frameRate,
            minCropDuration, minVideoDuration, maxVideoDuration, sortMode;
    public String[] filterList;
    public boolean beautyStatus, needRecord, needClip;
    public CameraType cameraType;
    public FlashType flashType;
    public VideoQuality videoQuality;
    public ScaleMode cropMode;

    public static class Builder {
        private final AliyunSnapVideoParam p = new AliyunSnapVideoParam();

        public Builder setResulutionMode(int v) { p.resolutionMode = v; return this; }
        public Builder setRatioMode(int v) { p.ratioMode = v; return this; }
        public Builder setRecordMode(int v) { p.recordMode = v; return this; }
        public Builder setFilterList(String[] v) { p.filterList = v; return this; }
        public Builder setBeautyLevel(int v) { p.beautyLevel = v; return this; }
        public Builder setBeautyStatus(boolean v) { p.beautyStatus = v; return this; }
        public Builder setCameraType(CameraType v) { p.cameraType = v; return this; }
        public Builder setNeedRecord(boolean v) { p.needRecord = v; return this; }
        public Builder setFlashType(FlashType v) { p.flashType = v; return this; }
        public Builder setNeedClip(boolean v) { p.needClip = v; return this; }
        public Builder setMaxDuration(int v) { p.maxDuration = v; return this; }
        public Builder setMinDuration(int v) { p.minDuration = v; return this; }
        public Builder setVideQuality(VideoQuality v) { p.videoQuality = v; return this; }
        public Builder setFrameRate(int v) { p.frameRate = v; return this; }
        public Builder setCropMode(ScaleMode v) { p.cropMode = v; return this; }
        public Builder setMinCropDuration(int v) { p.minCropDuration = v; return this; }
        public Builder setMinVideoDuration(int v) { p.minVideoDuration = v; return this; }
        public Builder setMaxVideoDuration(int v) { p.maxVideoDuration = v; return this; }
        public Builder setSortMode(int v) { p.sortMode = v; return this; }

        public AliyunSnapVideoParam build() {
            return p;
        }
    }
}
