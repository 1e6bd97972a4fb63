/*
 * Registers options that several commands share and returns each Argument so callers can adjust it
 * further; the filter option takes one or more globs under "globs" and defaults to the single
 * pattern "*".
 */
package com.lorbezo.app;

import java.util.Arrays;

import net.sourceforge.argparse4j.inf.Argument;
import net.sourceforge.argparse4j.inf.ArgumentParser;

/**
 * Arguments shared by several commands.
 */
public final class CommonArguments {
	private CommonArguments() {}

	public static Argument jobId(ArgumentParser parser) {
		return parser.addArgument("-j", "--job-id").dest("job-id").help("The job id");
	}

	public static Argument fileFilter(ArgumentParser parser) {
		return parser.addArgument("-f", "--filter").dest("globs").metavar("GLOB").nargs("+").setDefault(Arrays.asList("*"))
				.help("Only download files whose names match one of these wildcards (default: *)");
	}
}
