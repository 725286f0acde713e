package net.belvavel.fileexplorer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belvavel.fileexplorer.R;
import org.junit.Test;

public class DesktopTest extends AppTestBase {

    @Test
    public void startCreatesFoldersLaysOutTilesAndShowsDate() {
        assertTrue(new java.io.File(SDCARD, "Recycle Bin").isDirectory());
        assertTrue(new java.io.File(SDCARD, "Documents").isDirectory());
        List<String> names = new ArrayList<>();
        for (Attributes a : activity.attr) {
            if (!a.name.isEmpty()) names.add(a.name);
        }
        assertTrue(names.containsAll(List.of("User", "This PC", "Recycle Bin", "Whatsapp", "Youtube")));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) activity.findViewById(R.id.date)).getText().toString());
    }
}
