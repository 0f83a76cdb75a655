package cn.com.tc.wlnet.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: one of the phone's network interfaces, made on this machine as a veth pair that
 * carries a name NetTrafficReader looks for (rmnet0, mlan0, ...), its other end in a network
 * namespace of its own. Datagrams sent to that other end move the interface's
 * /sys/class/net/NAME/statistics counters, which the app reads. Needs root and iproute2.
 */
final class Link implements Closeable {

	final String name;
	private final String namespace;
	private final String peer;

	/** subnet picks 198.18.subnet.0/30 (a range set aside for tests): .1 here, .2 at the other end. */
	Link(String name, int subnet) throws IOException, InterruptedException {
		this.name = name;
		this.namespace = "wlnet-" + name;
		this.peer = "198.18." + subnet + ".2";
		ip(false, "netns", "del", namespace); // left by an interrupted run
		ip(true, "netns", "add", namespace);
		// the pair of an earlier namespace may still be going away: try a few times
		for (int i = 0; !ip(i == 30, "link", "add", name, "type", "veth", "peer", "name", "peer", "netns", namespace); i++)
			Thread.sleep(100);
		// no IPv6 addresses, so the kernel sends nothing of its own across the pair
		ip(false, "link", "set", name, "addrgenmode", "none");
		ip(false, "-n", namespace, "link", "set", "peer", "addrgenmode", "none");
		ip(true, "addr", "add", "198.18." + subnet + ".1/30", "dev", name);
		ip(true, "-n", namespace, "addr", "add", peer + "/30", "dev", "peer");
		ip(true, "-n", namespace, "link", "set", "peer", "up");
		ip(true, "link", "set", name, "up");
	}

	/** Sends datagrams of 1000 bytes to the other end, then waits until the counters stand still. */
	void send(int datagrams) throws IOException, InterruptedException {
		DatagramSocket socket = new DatagramSocket();
		try {
			for (int i = 0; i < datagrams; i++)
				socket.send(new DatagramPacket(new byte[1000], 1000, InetAddress.getByName(peer), 9));
		} finally {
			socket.close();
		}
		long last = -1;
		for (int i = 0; i < 40 && bytes() != last; i++) {
			last = bytes();
			Thread.sleep(50);
		}
	}

	long received() throws IOException {
		return counter("rx_bytes");
	}

	long sent() throws IOException {
		return counter("tx_bytes");
	}

	long bytes() throws IOException {
		return received() + sent();
	}

	private long counter(String file) throws IOException {
		File path = new File("/sys/class/net/" + name + "/statistics/" + file);
		return Long.parseLong(new String(Files.readAllBytes(path.toPath()), StandardCharsets.US_ASCII).trim());
	}

	@Override
	public void close() throws IOException {
		try {
			ip(false, "link", "del", name);
			ip(false, "netns", "del", namespace);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static boolean ip(boolean must, String... args) throws IOException, InterruptedException {
		String[] command = new String[args.length + 1];
		command[0] = "ip";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		boolean ok = process.waitFor() == 0;
		if (!ok && must)
			throw new IOException(String.join(" ", command) + ": " + out.toString("UTF-8"));
		return ok;
	}
}
