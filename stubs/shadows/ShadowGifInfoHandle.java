/*
 * Host stand-in, not app code: a Robolectric shadow for the native decoder of android-gif-drawable
 * (pl.droidsonroids.gif.GifInfoHandle), whose library ships Android ABIs only and cannot load on
 * the host. Registered for every test run in src/test/resources/robolectric.properties. It decodes
 * the GIF with the JDK (javax.imageio) and gives the GIF's own size and its first frame, so the
 * real GifDrawable runs; the animation stops at that frame. Only the native parts that
 * GifDrawable's constructor and drawing reach are replaced, plus the static initializer that loads
 * the native library through relinker.
 */
package shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final AtomicInteger lastHandle = new AtomicInteger();
    private static final Map<Integer, FileDescriptor> descriptors = new ConcurrentHashMap<>();
    private static final Map<Long, Frame> gifs = new ConcurrentHashMap<>();

    /** The GIF's logical screen with its first frame drawn in place, as ARGB pixels. */
    private static final class Frame {
        final int width;
        final int height;
        final int[] argb;

        Frame(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // The real initializer loads the native library, which does not exist on the host.
    }

    /**
     * Stands in for the native temporary descriptor and Os.dup2 onto it, which cannot be done
     * on the host: the descriptor itself is kept under a number that openNativeFileDescriptor
     * reads from.
     */
    @Implementation
    protected static int getNativeFileDescriptor(FileDescriptor fd, boolean closeOriginal) {
        int handle = lastHandle.incrementAndGet();
        descriptors.put(handle, fd);
        return handle;
    }

    @Implementation
    protected static long openNativeFileDescriptor(int fd, long offset) throws IOException {
        FileDescriptor descriptor = descriptors.remove(fd);
        if (descriptor == null) {
            throw new IOException("Unknown file descriptor " + fd);
        }
        // The channel shares the descriptor, which its AssetFileDescriptor closes: it stays open.
        FileChannel channel = new FileInputStream(descriptor).getChannel().position(offset);
        long pointer = lastHandle.incrementAndGet();
        gifs.put(pointer, decode(Channels.newInputStream(channel)));
        return pointer;
    }

    private static Frame decode(InputStream in) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) {
            throw new IOException("No GIF reader");
        }
        ImageReader reader = readers.next();
        try (ImageInputStream stream = new MemoryCacheImageInputStream(in)) {
            reader.setInput(stream, true);
            BufferedImage image = reader.read(0);
            Node screen = child(reader.getStreamMetadata(), "LogicalScreenDescriptor");
            Node place = child(reader.getImageMetadata(0), "ImageDescriptor");
            int width = Math.max(attribute(screen, "logicalScreenWidth"), image.getWidth());
            int height = Math.max(attribute(screen, "logicalScreenHeight"), image.getHeight());
            int left = attribute(place, "imageLeftPosition");
            int top = attribute(place, "imageTopPosition");
            int[] argb = new int[width * height];
            for (int y = 0; y < image.getHeight() && top + y < height; y++) {
                for (int x = 0; x < image.getWidth() && left + x < width; x++) {
                    argb[(top + y) * width + left + x] = image.getRGB(x, y);
                }
            }
            return new Frame(width, height, argb);
        } finally {
            reader.dispose();
        }
    }

    private static Node child(IIOMetadata metadata, String name) {
        if (metadata == null) {
            return null;
        }
        Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return node;
            }
        }
        return null;
    }

    private static int attribute(Node node, String name) {
        Node value = node == null ? null : node.getAttributes().getNamedItem(name);
        return value == null ? 0 : Integer.parseInt(value.getNodeValue());
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return gifs.get(gifInfoPtr).width;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return gifs.get(gifInfoPtr).height;
    }

    /** Draws the first frame; the negative result tells RenderTask that no frame follows. */
    @Implementation
    protected static long renderFrame(long gifInfoPtr, Bitmap bitmap) {
        Frame frame = gifs.get(gifInfoPtr);
        if (frame != null) {
            bitmap.setPixels(frame.argb, 0, frame.width, 0, 0, frame.width, frame.height);
        }
        return -1;
    }

    @Implementation
    protected static void free(long gifInfoPtr) {
        gifs.remove(gifInfoPtr);
    }
}
