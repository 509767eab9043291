package com.melrotra.dp.xsb.commons.utility;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ShellUtility {

	public static class ShellCommandResult {
		private final int exitCode;
		private final String output;
		private final String error;

		public ShellCommandResult(int exitCode, String output, String error) {
			this.exitCode = exitCode;
			this.output = output;
			this.error = error;
		}

		public int getExitCode() {
			return exitCode;
		}

		public String getOutput() {
			return output;
		}

		public String getError() {
			return error;
		}
	}

	/**
	 * Runs the command and waits for it, at most timeout seconds (-1: without limit). A command that
	 * cannot start, or that runs out of time, is a failed result whose error says why.
	 */
	public static ShellCommandResult command(String[] command, long timeout) {
		File out = null;
		File err = null;
		try {
			out = File.createTempFile("shell", ".out");
			err = File.createTempFile("shell", ".err");
			Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
			if (timeout < 0) {
				process.waitFor();
			} else if (!process.waitFor(timeout, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return new ShellCommandResult(-1, "", "Timed out after " + timeout + " s");
			}
			return new ShellCommandResult(process.exitValue(), Files.readString(out.toPath()), Files.readString(err.toPath()));
		} catch (Exception e) {
			return new ShellCommandResult(-1, "", e.toString());
		} finally {
			if (out != null) {
				out.delete();
			}
			if (err != null) {
				err.delete();
			}
		}
	}

	public static boolean isRunShellCommandSuccessful(ShellCommandResult result) {
		return result.getExitCode() == 0;
	}
}
