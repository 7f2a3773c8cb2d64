/*
 * Picks one checker, reader and writer by resource. v2 gets the signing-block classes, and every
 * other value gets the ZIP-comment classes. A new ChannelProcedure is returned on each call, so
 * callers share no state.
 */
package cn.dallevan.gpms.sdk.resource;

import cn.dallevan.gpms.sdk.ChannelProcedure;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.resource.checker.CommentChecker;
import cn.dallevan.gpms.sdk.resource.checker.SigBlockChecker;
import cn.dallevan.gpms.sdk.resource.reader.CommentReader;
import cn.dallevan.gpms.sdk.resource.reader.SigBlockReader;
import cn.dallevan.gpms.sdk.resource.writer.CommentWriter;
import cn.dallevan.gpms.sdk.resource.writer.SigBlockWriter;

import java.util.Collections;
import java.util.List;

public class ResourceManager {

    /**
     * A new procedure with the checker, reader and writer of the given resource.
     */
    public static ChannelProcedure applyProcedure(Resource resource) {
        ChannelProcedure procedure = new ChannelProcedure();
        // Only v2 is matched. v1 and null both fall to the comment classes.
        if (resource == Resource.v2) {
            // Each slot gets a one-element list, so the procedure runs exactly one checker, reader
            // or writer.
            procedure.bindChecker(Collections.<Checker>singletonList(new SigBlockChecker()));
            procedure.registerReader(Collections.<ChannelReader>singletonList(new SigBlockReader()));
            procedure.registerWriter(Collections.<ChannelWriter>singletonList(new SigBlockWriter()));
        } else {
            procedure.bindChecker(Collections.<Checker>singletonList(new CommentChecker()));
            procedure.registerReader(Collections.<ChannelReader>singletonList(new CommentReader()));
            procedure.registerWriter(Collections.<ChannelWriter>singletonList(new CommentWriter()));
        }
        return procedure;
    }
}
