/*
 * Exercises the backup and restore actions posted to the API root, checking status codes, the
 * archive left in the target folder and which vertices exist after a restore. Backups are sent
 * either to a folder through a remote host or to a bucket under a cloud endpoint. Restores read
 * from that folder with or without a host, or from a staging folder. A last test checks that
 * Command masks sanitized arguments only in its text form and that ShellUtility reports a process
 * that cannot start as a failed result.
 */
package com.melrotra.dp.xsb.api.endeavour.association;

import static org.assertj.core.api.Assertions.assertThat;

import com.melrotra.dp.xsb.commons.command.Command;
import com.melrotra.dp.xsb.commons.utility.ShellUtility;
import com.melrotra.dp.xsb.commons.utility.ShellUtility.ShellCommandResult;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Needs stubs/setup.sh: "localhost" is the remote host, whose key it records (not under "127.0.0.1"),
 * and the cloud uploader is its stand-in.
 */
@ExtendWith(OutputCaptureExtension.class)
class BackupRestoreTest extends ApiTestBase {

	/**
	 * Returns only the status of a GET on one vertex, so tests can tell present (200) from absent
	 * (404) without parsing a body.
	 */
	private HttpStatus status(String type, String resourceId) {
		return call(HttpMethod.GET, "/vertex/" + type + "/" + resourceId, null).getStatusCode();
	}

	@Test
	void backupToRemoteHostAndRestoreBringBackTheGraph() throws Exception {
		// Archives must land here, and the last check of the first test expects exactly one file
		// in this folder.
		Path remote = Files.createDirectories(DATA.resolve("remote"));
		vertex("host", "kept", "Kept");
		vertex("host", "gone", "Gone");
		ResponseEntity<String> backup = post("/?action=backup", "{\"path\":\"" + remote + "/\",\"remotehost\":\"localhost\"}");
		assertThat(backup.getStatusCode()).isEqualTo(HttpStatus.CREATED);
		assertThat(json(backup).get("action").asText()).isEqualTo("backup");
		assertThat(json(backup).has("duration")).isTrue();
		// Only the prefix and the .zip suffix of the archive name are checked.
		assertThat(remote.toFile().list()).anyMatch(name -> name.startsWith("odb_") && name.endsWith(".zip"));

		// Changes made after the backup: "added" appears and "gone" is deleted, so a correct
		// restore must undo both.
		vertex("host", "added", "Added");
		call(HttpMethod.DELETE, "/vertex/host/gone", null);
		// Naming the host by address instead of "localhost" must fail, and the next check shows
		// that the failed restore left the graph unchanged.
		assertThat(post("/?action=restore", "{\"path\":\"" + remote + "\",\"remotehost\":\"127.0.0.1\"}").getStatusCode().isError()).isTrue();
		assertThat(status("host", "added")).isEqualTo(HttpStatus.OK);
		// With the matching host the graph is replaced by the archived one, so "added" is 404
		// again and "gone" is back with 200.
		ResponseEntity<String> restore = post("/?action=restore", "{\"path\":\"" + remote + "\",\"remotehost\":\"localhost\"}");
		assertThat(restore.getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(json(restore).get("action").asText()).isEqualTo("restore");
		assertThat(status("host", "added")).isEqualTo(HttpStatus.NOT_FOUND);
		assertThat(status("host", "gone")).isEqualTo(HttpStatus.OK);

		vertex("host", "local", "Local");
		// Without a remotehost the restore reads the folder directly and still returns to the
		// backup state, dropping "local".
		assertThat(post("/?action=restore", "{\"path\":\"" + remote + "\"}").getStatusCode()).isEqualTo(HttpStatus.OK);
		assertThat(status("host", "local")).isEqualTo(HttpStatus.NOT_FOUND);
		// The restores neither added nor removed archives, so the single backup is still the only
		// file.
		assertThat(remote.toFile().list()).hasSize(1);
	}

	@Test
	void backupToCloudHidesCredentialsAndRestoresFromStagingFolder(CapturedOutput output) throws Exception {
		Path endpoint = DATA.resolve("cloud");
		// The credentials go in the request body, and the captured output may show them only as
		// **** in the logged command.
		ResponseEntity<String> backup = post("/?action=backup", "{\"cloud_endpoint\":\"" + endpoint + "\",\"cloud_bucket\":\"bucket\","
				+ "\"cloud_apikey\":\"KEY-1\",\"cloud_apisecret\":\"SECRET-2\",\"cloud_provider\":\"s3\",\"cloud_metainfo\":\"1700/uid/gold\"}");
		assertThat(backup.getStatusCode()).isEqualTo(HttpStatus.CREATED);
		// The backup leaves one file in the bucket subfolder of the endpoint.
		assertThat(endpoint.resolve("bucket").toFile().list()).hasSize(1);
		assertThat(output).contains("--cloud-api-key **** --cloud-api-secret ****").doesNotContain("KEY-1").doesNotContain("SECRET-2");

		vertex("host", "aftercloud", "After");
		// A restore that names only the staging folder (a key in capitals) reads the archive the
		// cloud backup put there, so the vertex added afterwards is gone.
		assertThat(post("/?action=restore", "{\"CLOUD_STAGINGFOLDER\":\"" + endpoint.resolve("bucket") + "\"}").getStatusCode())
				.isEqualTo(HttpStatus.OK);
		assertThat(status("host", "aftercloud")).isEqualTo(HttpStatus.NOT_FOUND);
	}

	@Test
	void failedTransferAnswersAnErrorAndKeepsTheLocalBackup(CapturedOutput output) {
		// The target folder does not exist, so the transfer fails after the archive has been built
		// locally.
		ResponseEntity<String> backup = post("/?action=backup", "{\"path\":\"/no/such/folder/\",\"remotehost\":\"localhost\"}");
		assertThat(backup.getStatusCode().isError()).isTrue();
		// When the move fails, the archive stays in the data folder.
		assertThat(DATA.toFile().list()).anyMatch(name -> name.startsWith("odb_") && name.endsWith(".zip"));
		assertThat(output).contains("Failed to move orientdb to [localhost:/no/such/folder/");
	}

	@Test
	void commandHidesSanitizedValuesAndShellReportsAFailedStart() {
		// The sanitized value is hidden only in toString, while asArray still carries the real
		// value, as the next two checks show.
		Command command = Command.of("tool").addArgument("-a", "1").addSanitizedArgument("--key", "secret");
		assertThat(command.toString()).isEqualTo("tool -a 1 --key ****");
		assertThat(command.asArray()).containsExactly("tool", "-a", "1", "--key", "secret");

		// A program that cannot be started gives back a result whose error text names it, while
		// "true" counts as successful.
		ShellCommandResult result = ShellUtility.command(new String[] { "/no/such/program" }, -1);
		assertThat(ShellUtility.isRunShellCommandSuccessful(result)).isFalse();
		assertThat(result.getError()).contains("/no/such/program");
		assertThat(ShellUtility.isRunShellCommandSuccessful(ShellUtility.command(new String[] { "true" }, -1))).isTrue();
	}
}
