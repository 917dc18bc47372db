/*
 * Checks that SplashScreen.createScene maps each kind from 0 to 12 to its scene class and gives
 * null outside that range.
 */
package splash;

import static org.junit.Assert.*;

import app.game.scene.*;
import org.junit.Test;

public class SplashScreenTest {
    @Test
    public void createSceneMapsKindsToSceneClasses() {
        SceneContext context = new SceneContext();
        // Indexed by kind: 4 and 5 share one class, and 0 and 8 through 12 fall back to
        // DefaultScene.
        Class[] expected = {DefaultScene.class, KindOneScene.class, KindTwoScene.class, KindThreeScene.class,
            KindFourFiveScene.class, KindFourFiveScene.class, KindSixScene.class, KindSevenScene.class,
            DefaultScene.class, DefaultScene.class, DefaultScene.class, DefaultScene.class, DefaultScene.class};
        for (int kind = 0; kind < expected.length; kind++) {
            assertEquals(expected[kind], SplashScreen.createScene(context, kind).getClass());
        }
        // Both ends just past the range give null.
        assertNull(SplashScreen.createScene(context, 13));
        assertNull(SplashScreen.createScene(context, -1));
    }
}
