/*
 * Robolectric tests of the tag and file-link DAO that DbHelper hands out, and of the folder loader
 * in ImageTagUtil that filters by shown tags. The helpers addTag and tagFile set up state through
 * the same DAO the assertions read back. tearDown closes the helper and clears its static
 * singleton, so each test starts from a helper it did not share. The loader test reaches the
 * asynchronous callback by polling while idling the main looper.
 */
package com.jalvelio.kingofthefaceitem.database;

import android.content.Context;
import android.os.Looper;

import com.evdetra.android.l.MapTask;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.util.ImageTagUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagDatabaseTest {
    private Context context;
    private FileTagDao dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dao = DbHelper.getInstance(context).getFileTagDao();
    }

    @After
    public void tearDown() throws Exception {
        // Closing alone would leave the closed helper in the static field; nulling "instance" by
        // reflection lets the next setUp build a new one.
        DbHelper.getInstance(context).close();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Reads the tag back by name because the stored row, not the local object, carries values such
     * as tagId that later lookups need; with duplicate names the first match wins.
     */
    private PicTag addTag(String name, boolean shown) {
        PicTag tag = new PicTag();
        tag.name = name;
        tag.color = 0xff00ff00;
        tag.isChoose = shown;
        dao.insertTag(tag);
        for (PicTag item : dao.getAllTags()) {
            if (name.equals(item.name)) {
                return item;
            }
        }
        // Reached only when the insert left no tag with this name.
        throw new AssertionError(name);
    }

    /**
     * Passes true to getPicFile because the path may not have a record yet; the tests pass false
     * only to read, and then an unknown path gives null.
     */
    private void tagFile(String path, PicTag... tags) {
        PicFile file = dao.getPicFile(path, true);
        // The given tags replace the file's whole list; they are not added to it.
        file.tags = new ArrayList<PicTag>(Arrays.asList(tags));
        dao.updateFileTags(file);
    }

    @Test
    public void addsTagAndReplacesFileTags() {
        PicTag cat = addTag("cat", false);
        PicTag dog = addTag("dog", true);
        assertEquals(2, dao.getAllTags().size());
        // Relies on getAllTags listing cat, the first insert, ahead of dog.
        assertFalse(dao.getAllTags().get(0).isChoose);

        tagFile("/x/a.gif", cat, dog);
        // The second call drops cat, so only dog stays, and the same record is reused, which
        // leaves one file in the table.
        tagFile("/x/a.gif", dog);
        PicFile file = dao.getPicFile("/x/a.gif", false);
        assertEquals(Arrays.asList(dog), file.tags);
        assertEquals(1, dao.getAllPicFiles().size());
        assertNull(dao.getPicFile("/x/none.gif", false));
    }

    @Test
    public void loadsFolderFilesFilteredByShownTags() throws Exception {
        File dir = new File(context.getCacheDir(), "stickers");
        // mkdirs also creates "stickers"; the sub folder checks that a directory is not returned
        // as a file.
        assertTrue(new File(dir, "sub").mkdirs());
        String[] names = {"shown.gif", "hidden.gif", "plain.gif"};
        for (String name : names) {
            assertTrue(new File(dir, name).createNewFile());
        }
        tagFile(new File(dir, "shown.gif").getPath(), addTag("shown", true));
        tagFile(new File(dir, "hidden.gif").getPath(), addTag("hidden", false));

        // With the global flag off, only files linked to a tag with isChoose true come back:
        // shown.gif, not hidden.gif or the untagged plain.gif.
        ImageTagUtil.setAllTagsShow(context, false);
        List<PicFile> files = load(dir);
        assertEquals(1, files.size());
        assertEquals(new File(dir, "shown.gif").getPath(), files.get(0).path);

        ImageTagUtil.setAllTagsShow(context, true);
        // With the flag on, all three files come back and "sub" is still left out.
        assertEquals(3, load(dir).size());
    }

    @SuppressWarnings("unchecked")
    private List<PicFile> load(File dir) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand its result out; null means nothing has
        // arrived yet.
        final Object[] out = new Object[1];
        ImageTagUtil.loadTaggedFiles(context, dir, new MapTask() {
            @Override
            public void work(HashMap<String, Object> map) {
                out[0] = getResult();
            }
        });
        // Waits at most 500 rounds of 10 ms, idling the main looper each time so a posted callback
        // can run; on timeout it returns null and the caller's size() fails.
        for (int i = 0; out[0] == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (List<PicFile>) out[0];
    }

    @Test
    public void changesTagThenDeletesItWithItsLinks() {
        PicTag cat = addTag("cat", false);
        PicTag dog = addTag("dog", false);
        tagFile("/x/a.gif", cat, dog);

        cat.isChoose = true;
        cat.color = 0xffff0000;
        // Writes through tagDao() rather than the file-tag DAO, so the read below shows that both
        // DAOs see the same row.
        DbHelper.getInstance(context).tagDao().update(cat);
        PicTag stored = dao.findTagById(cat.tagId);
        assertTrue(stored.isChoose);
        assertEquals(0xffff0000, stored.color);

        // Deleting the tag also removes its file links, so the file keeps only dog.
        dao.delete(cat);
        assertNull(dao.findTagById(cat.tagId));
        assertTrue(dao.getFileTagLinesByTagId(cat.tagId).isEmpty());
        assertEquals(Arrays.asList(dog), dao.getPicFile("/x/a.gif", false).tags);
    }

    @Test
    public void deletesFileLinksByPath() {
        PicTag cat = addTag("cat", false);
        tagFile("/x/a.gif", cat);
        tagFile("/x/b.gif", cat);

        // Removes only this path's links and record; b.gif keeps its single link.
        dao.deleteByPath("/x/a.gif");
        assertTrue(dao.getFileTagLinesByPath("/x/a.gif").isEmpty());
        assertNull(dao.getPicFile("/x/a.gif", false));
        assertEquals(1, dao.getFileTagLinesByPath("/x/b.gif").size());
    }
}
