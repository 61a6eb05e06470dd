// Stand-in for the LayaAir engine: only the patch info, read from the shipped
// /assets/patchInfo_local.json.
package layaair.game.Market;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Patch info is parsed once, when the singleton is built; a missing or malformed
 * /assets/patchInfo_local.json makes that construction throw IllegalStateException.
 */
public class GameEngine {
    public static class PatchInfo {
        private final JSONObject json;

        PatchInfo(JSONObject json) {
            this.json = json;
        }

        /** The package type. */
        public int a() {
            return json.optInt("packageType");
        }

        /** The patch info text. */
        public String b() {
            return json.toString();
        }
    }

    private static final GameEngine instance = new GameEngine();
    private final PatchInfo patchInfo;

    private GameEngine() {
        try (InputStream is = GameEngine.class.getResourceAsStream("/assets/patchInfo_local.json")) {
            patchInfo = new PatchInfo(new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("no patch info", e);
        }
    }

    public static GameEngine getInstance() {
        return instance;
    }

    public PatchInfo get_patch_info() {
        return patchInfo;
    }

    public String get_patch_info_option(String key) throws JSONException {
        return patchInfo.json.getString(key);
    }
}
