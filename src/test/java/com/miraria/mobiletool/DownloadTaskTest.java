package com.miraria.mobiletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miraria.control.EventHub;
import com.oa.eastfirst.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A download as the download overlay starts it: progress up to 100 and the finished file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void downloadWritesTheWholeFileAndReportsProgressToTheEnd() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/tool.apk").getPath();
        final DownloadTask task = new DownloadTask("http://down.example/Resource/download/tool.apk", path);
        final List<Object> progress = new ArrayList<Object>();
        final List<Object> finished = new ArrayList<Object>();
        EventHub hub = new EventHub();
        task.UpdateWhenLoading(hub.new EmptyListener() {
            @Override
            public void onEvent(EventHub.Event event) {
                progress.add(event.getValue());
            }
        });
        task.UpdateWhenFinish(hub.new EmptyListener() {
            @Override
            public void onEvent(EventHub.Event event) {
                finished.add(event.getValue());
            }
        });
        task.execute("0");
        TestSupport.waitFor("download", () -> !finished.isEmpty());
        assertEquals(path, finished.get(0));
        assertTrue(task.totalSize > 0);
        assertEquals(task.totalSize, new File(path).length());
        assertEquals(task.totalSize, task.downloadedSize);
        assertEquals(100, progress.get(progress.size() - 1));
    }
}
