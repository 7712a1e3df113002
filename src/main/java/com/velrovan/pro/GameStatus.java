/*
 * Process-wide singleton holding which screen the app is on, starting at INTRO_PLAY; each status
 * change stops a playing action player of GameVActivity and has it reload resources.
 */
package com.velrovan.pro;

public class GameStatus {
    private int current_status = INTRO_PLAY;
    static GameStatus hInstance = null;
    static final int INTRO_PLAY = 0;
    static final int FIRST_VIEW = 1;
    static final int MAIN_VIEW = 2;

    public static GameStatus getInstance() {
        if (hInstance == null) hInstance = new GameStatus();
        return hInstance;
    }

    public int getStatus() {
        return current_status;
    }

    /**
     * Stops, releases and drops a playing action player before switching, then reloads resources
     * for the new status.
     */
    public void setStatus(int stat) {
        System.out.println(stat);
        // Only a playing player is stopped; a paused one is left as it is.
        if (GameVActivity.getInstance().mMediaPlayerAction != null
                && GameVActivity.getInstance().mMediaPlayerAction.isPlaying()) {
            GameVActivity.getInstance().mMediaPlayerAction.stop();
            GameVActivity.getInstance().mMediaPlayerAction.release();
            GameVActivity.getInstance().mMediaPlayerAction = null;
        }
        current_status = stat;
        GameVActivity.getInstance().loadResource();
    }

    /**
     * INTRO_PLAY moves to FIRST_VIEW and every other status to MAIN_VIEW, so from MAIN_VIEW it
     * stays put yet still reloads resources.
     */
    public void setNextStatus() {
        switch (current_status) {
            case INTRO_PLAY:
                setStatus(FIRST_VIEW);
                break;
            default:
                setStatus(MAIN_VIEW);
                break;
        }
    }
}
