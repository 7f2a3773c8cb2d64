package cn.dallevan.channel.official;

/**
 * The channel's settings: the game's ids come from its manifest at init.
 */
public class Constants {

    public static class Config {
        public static int CPID;
        public static int GAMEID;
        public static int SERVERID;
        /** debugMode handed to the shell in a debug build. */
        public static final Boolean DEBUGMODE = Boolean.TRUE;
        /** debugMode handed to the shell in a release build. */
        public static final Boolean RELEASE = Boolean.FALSE;
    }
}
