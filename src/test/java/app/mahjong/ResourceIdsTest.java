/*
 * Checks that the pinned ids in ResourceIds still point at the resources of the same name. It also
 * checks that the raw map_b resource parses as a JSON array whose first entry has three values.
 */
package app.mahjong;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void pinnedRawIdNamesAndReadsItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("map_b", res.getResourceEntryName(ResourceIds.map_b));
        assertEquals("mahjong_peng", res.getResourceEntryName(ResourceIds.mahjong_peng));
        try (InputStream in = res.openRawResource(ResourceIds.map_b)) {
            JSONArray slots = new JSONArray(new String(in.readAllBytes()));
            assertEquals(3, slots.getJSONArray(0).length());
        }
    }
}
