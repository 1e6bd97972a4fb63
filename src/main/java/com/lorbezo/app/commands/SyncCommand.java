/*
 * Downloads job output files into a local directory, once or repeatedly. doExecute reads either a
 * single job id or a newer-than job id and builds a case-insensitive wildcard filter from the
 * globs. It hands these to a ClientAppUtil sync helper. With a positive interval it repeats the
 * sync after sleeping that many seconds, looping until the sleep is interrupted or a sync throws.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientApp;
import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.ClientAppUtil;
import com.lorbezo.app.CommonArguments;
import com.lorbezo.app.sge.SgeClientApp;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncCommand extends CredentialedCommand {
    private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");

    public SyncCommand(final Authenticator authenticator) {
        super(authenticator);
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {

        final ClientApp app = new SgeClientApp(clients.getMetadataClient(), settings, clients.getStorageClient());

        final String jobId = ns.getString("job-id");
        // The value is held as an Integer, so an omitted -d stays null.
        final Integer syncInterval = ns.getInt("delta");
        final String newerThan = ns.getString("newer-than-job-id");
        final List<String> globs = ns.getList("globs");
        final File outputDir = ns.get("output");
        final WildcardFileFilter filter = new WildcardFileFilter(globs, IOCase.INSENSITIVE);

        while (true) {
            // The required exclusive group lets only one of the two ids be set, so each pass runs
            // one of these two sync calls.
            if (StringUtils.isNotBlank(jobId)) {
                ClientAppUtil.syncJobOutput(app, jobId, filter, outputDir);
            }
            if (StringUtils.isNotBlank(newerThan)) {
                ClientAppUtil.syncAllJobOutputNewerThanJob(app, newerThan, filter, outputDir);
            }
            // A null, zero or negative interval ends the loop after the first pass. For example,
            // -d 30 repeats the sync with a 30000 ms sleep between passes.
            if (syncInterval == null || syncInterval <= 0) {
                break;
            } else {
                CONSOLE_LOG.info("Syncing again in {} seconds", syncInterval);
                Thread.sleep(syncInterval * 1000);
            }
        }
    }

    @Override
    public String getName() {
        return "sync";
    }

    @Override
    protected void doConfigureParser(final ArgumentParser parser) {
        final MutuallyExclusiveGroup group = parser.addMutuallyExclusiveGroup().required(true);
        group.addArgument("-j", "--job-id").dest("job-id").help("The job id");
        group.addArgument("-n", "--newer-than-job-id").dest("newer-than-job-id")
                .help("Sync all files newer than this job including the specified job");

        parser.addArgument("-d", "--sync-interval").dest("delta").type(Integer.class)
                .help("The interval to sync files in seconds");
        // verifyCanWriteParent checks that the parent of the given path is writable, so the
        // directory itself need not exist yet.
        parser.addArgument("-o", "--output").dest("output").type(Arguments.fileType().verifyCanWriteParent())
                .help("The job files output directory");
        CommonArguments.fileFilter(parser);
    }
}
