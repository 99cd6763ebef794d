/*
 * Helpers shared by the screen tests. They make patterned bitmaps and write them as image files,
 * poll the main looper until a condition holds, and run a local HTTP server that answers with the
 * stub app list. The server and the static request counter work together: each serveAppList resets
 * the counter, and only requests for apps.json are counted, so tests can check how many downloads
 * a screen made.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures the tests make, and the app list served from this machine.
 */
public class TestPictures {
    /**
     * A picture whose every pixel differs from its neighbours, so any edit shows.
     */
    public static Bitmap pattern(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each channel steps with x, y or x+y and wraps within 20..219; for example, pixel
                // (0,0) is rgb(20,20,20) and (1,0) is rgb(27,20,23).
                bitmap.setPixel(x, y, Color.rgb((x * 7) % 200 + 20, (y * 5) % 200 + 20, ((x + y) * 3) % 200 + 20));
            }
        }
        return bitmap;
    }

    public static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for lossy formats; PNG ignores it.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    public static File png(File dir, String name, int width, int height) throws IOException {
        return write(pattern(width, height), new File(dir, name), Bitmap.CompressFormat.PNG);
    }

    public static final AtomicInteger requests = new AtomicInteger();

    /**
     * Runs the main looper until the condition holds, for work that other threads post to it.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep followed by idle, about five seconds in all; a
        // condition that already holds returns without sleeping, and the final check gives the
        // result.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Serves stubs/apps.json at the app_list_url setting's address; the status is its HTTP code.
     */
    public static HttpServer serveAppList(int status) throws IOException {
        // The body is read once, from a path relative to the working directory, before the server
        // starts.
        final byte[] body = Files.readAllBytes(new File("stubs/apps.json").toPath());
        // A fixed localhost port: a server left running by an earlier test would make this bind
        // fail, which is why every caller stops it.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        requests.set(0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("apps.json")) {
                requests.incrementAndGet();
            }
            // A length of -1 sends no body, so an error status answers with headers only.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
