package com.garbelix.sdk.jarvis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return file;
    }

    @Test
    public void extractsTheAssetFolderWithProgressAndHashesFiles() throws Exception {
        File apk = zip("assets/res/a.txt", "abc", "assets/res/sub/b.txt", "B", "classes.dex", "x");
        File out = new File(tmp.getRoot(), "out");
        List<int[]> progress = new ArrayList<>();

        assertTrue(JFileUtils.extractFiles(apk.getPath(), "assets/res/", out.getPath(),
                (done, total) -> progress.add(new int[]{done, total})));

        assertEquals("abc", JFileUtils.readTxtFile(new File(out, "a.txt").getPath()).trim());
        assertEquals("B", JFileUtils.readTxtFile(new File(out, "sub/b.txt").getPath()).trim());
        assertFalse(new File(out, "classes.dex").exists());
        assertTrue(new File(out, ".icr_extracted").exists());
        int[] last = progress.get(progress.size() - 1);
        assertEquals(last[1], last[0]);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JFileUtils.getFileMD5(new File(out, "a.txt")).toLowerCase());
    }

    @Test
    public void refusesEntriesThatLeaveTheTargetFolder() throws Exception {
        File apk = zip("assets/res/../../evil.txt", "x");
        try {
            JFileUtils.extractFiles(apk.getPath(), "assets/res/", new File(tmp.getRoot(), "out").getPath());
            fail();
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }
}
