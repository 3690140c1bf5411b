package cn.evlalia.core.model.event;

/**
 * Posted when a box voice file was downloaded: where it is stored and the name to show.
 */
public class VoiceMessageEvent {
    private String voicePath;
    private String voiceShowName;
    private boolean downloaded;

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceShowName() {
        return voiceShowName;
    }

    public void setShowName(String showName) {
        this.voiceShowName = showName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
