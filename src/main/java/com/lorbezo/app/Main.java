/*
 * Starts the command-line client. It builds one Authenticator from two credential providers and
 * the process environment, then registers eight commands as subparsers. Each subparser stores its
 * own Command under "cmd", so parsing the arguments also selects the command to run. The chosen
 * command then runs with settings built from the --api-base-url value. run returns the exit code,
 * which main passes to System.exit.
 */
package com.lorbezo.app;

import com.lorbezo.app.commands.Command;
import com.lorbezo.app.commands.DesktopCommand;
import com.lorbezo.app.commands.ListStaticInfoCommand;
import com.lorbezo.app.commands.StatusCommand;
import com.lorbezo.app.commands.SubmitCommand;
import com.lorbezo.app.commands.SyncCommand;
import com.lorbezo.app.commands.UploadCommand;
import com.lorbezo.app.ansys.commands.TransferCommand;
import com.lorbezo.app.util.Authenticator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.helper.HelpScreenException;
import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;
import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparsers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command line start: parses the arguments and runs the chosen command.
 * Exits 0 on success, 1 when the command fails and 2 on bad arguments.
 */
public class Main {
	private static final Logger LOG = LoggerFactory.getLogger(Main.class);

	/**
	 * Keys must equal the getName values of the registered commands, because help text is looked
	 * up by that name.
	 */
	private static final Map<String, String> HELP = Map.of(
			"list-info", "List core types, analyses or desktop configurations as JSON",
			"desktop", "Start a desktop",
			"status", "Show the status of a job",
			"submit", "Upload the working directory and submit the job of a job script",
			"sync", "Download the output files of completed jobs",
			"upload", "Upload files to the platform",
			"rsm-submit", "ANSYS RSM: submit a job",
			"rsm-transfer", "ANSYS RSM: transfer job files");

	public static void main(String[] args) {
		// transfer threads are not daemons, so leave explicitly
		System.exit(run(args));
	}

	/**
	 * The method is package-private and returns the exit code instead of exiting, so code in this
	 * package can run a command line without ending the JVM.
	 */
	static int run(String[] args) {
		// Providers are asked in this order and the first that returns credentials wins, so the
		// API token is preferred over the cluster token.
		Authenticator authenticator = new Authenticator(
				Arrays.asList(new ApiTokenMetadataCredentialsProvider(), new ClusterTokenMetadataCredentialsProvider()),
				System.getenv());
		List<Command> commands = Arrays.asList(
				new ListStaticInfoCommand(authenticator, System.out),
				new DesktopCommand(authenticator, System.out),
				new StatusCommand(authenticator),
				new SubmitCommand(authenticator, System.out),
				new SyncCommand(authenticator),
				new UploadCommand(authenticator, System.out),
				new com.lorbezo.app.ansys.commands.SubmitCommand(authenticator, System.out),
				new TransferCommand(authenticator, System.out));

		// argparse4j replaces ${prog} with the program name when it prints --version.
		ArgumentParser parser = ArgumentParsers.newFor("lorbezo").build()
				.description("Command line client of the Lorbezo platform")
				.version("${prog} " + Version.cliVersion());
		parser.addArgument("--version").action(Arguments.version()).help("show the version and exit");
		Subparsers subparsers = parser.addSubparsers().dest("command").metavar("COMMAND");
		for (Command command : commands) {
			// Each command gets its parser after it is registered, so its options belong only to
			// that sub-command.
			ArgumentParser subparser = subparsers.addParser(command.getName()).help(HELP.get(command.getName()));
			command.configureParser(subparser);
			subparser.setDefault("cmd", command);
		}

		Namespace ns;
		try {
			// HelpScreenException is a subclass of ArgumentParserException, so it must be caught
			// first; the help text has already been printed, and it counts as success.
			ns = parser.parseArgs(args);
		} catch (HelpScreenException e) {
			return 0;
		} catch (ArgumentParserException e) {
			// handleError prints the usage and the parse error, and the run then exits with 2.
			parser.handleError(e);
			return 2;
		}

		try {
			((Command) ns.get("cmd")).execute(new ClientAppSettings(ns.getString("api-base-url")), ns);
			return 0;
		} catch (Exception e) {
			// SLF4J treats the trailing exception as the throwable and logs its stack trace; when
			// the message is null, the exception's own text fills the second placeholder.
			LOG.error("{} failed: {}", ns.getString("command"), e.getMessage() == null ? e : e.getMessage(), e);
			return 1;
		}
	}
}
