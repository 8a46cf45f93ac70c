package com.zalsalin.tecs.exception;

/**
 * This exception is thrown when a name passed to runCommand
 * does not correspond to an extant run command.
 */
public class RunCommandNotFoundException extends TecsException {

	public RunCommandNotFoundException(String runCommandName) {
		// The command name becomes the only message argument for the localized text.
		super(new String[] { runCommandName });
	}

}
