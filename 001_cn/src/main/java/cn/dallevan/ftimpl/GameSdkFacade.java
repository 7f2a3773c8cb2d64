package cn.dallevan.ftimpl;

/**
 * The one IGameSdk the static FTGameSdk API forwards to.
 */
public class GameSdkFacade {

    private static final IGameSdk INSTANCE = new FTGameSdkImpl();

    private GameSdkFacade() {
    }

    public static IGameSdk getInstance() {
        return INSTANCE;
    }
}
