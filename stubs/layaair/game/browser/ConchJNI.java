// Stand-in for the LayaAir engine's script bridge: the engine would run the JS, this prints it.
package layaair.game.browser;

public class ConchJNI {
    public static void RunJS(String js) {
        System.out.println("RunJS: " + js);
    }
}
