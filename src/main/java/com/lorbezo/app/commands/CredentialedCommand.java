package com.lorbezo.app.commands;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;

import java.io.IOException;

import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all commands that require authentication.
 * Subclasses are responsible for configuring the arg parser and then executing
 * their commands using the authenticated clients.
 */
public abstract class CredentialedCommand implements Command {
    /**
     * Named logger for user-facing console messages rather than this class's own logger.
     */
    private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");

    private final Authenticator mAuthenticator;

    protected CredentialedCommand(final Authenticator authenticator) {
        mAuthenticator = authenticator;
    }

    private Clients authenticate(final ClientAppSettings settings, final Namespace ns)
            throws IOException, InterruptedException {
        return mAuthenticator.authenticate(settings, ns);
    }

    @Override
    public final void execute(final ClientAppSettings settings, final Namespace ns)
            throws IOException, InterruptedException {
        // Authentication runs before the subclass code, so doExecute always receives clients for
        // an authenticated user.
        final Clients clients = authenticate(settings, ns);
        CONSOLE_LOG.info("Authenticated as {}", clients.getAuthentcatedUserEmail());
        doExecute(settings, ns, clients);
        clients.shutdown();
    }

    @Override
    public final void configureParser(final ArgumentParser parser) {
        // Authentication options are added before the subclass's own arguments, so every
        // credentialed command accepts the same login options. Both this method and execute are
        // final, so subclasses cannot bypass either step.
        mAuthenticator.addAuthenticationArgs(parser);
        doConfigureParser(parser);
    }

    /**
     * Subclasses should configure the arg parser here.
     */
    protected abstract void doConfigureParser(final ArgumentParser parser);

    /**
     * Subclasses should execute their commands here.
     */
    protected abstract void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException;
}
