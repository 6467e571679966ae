/*
 * Part of the replacement server (see ReplacementServer), which stands in for the app's hosts in runs and tests:
 * the files it serves, made in code. Pictures are small plain solid placeholders (PNG, or JPEG for .jpg paths),
 * except the password-reset picture, which shows its code; audio is a short valid WAV tone, and article and game
 * pages are small HTML built from the server's own data.
 */
package replacement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class ServerMedia {

	private static final Color[] PALETTE = {
			new Color(0xF4, 0xB3, 0x9C), new Color(0x9C, 0xD3, 0xF4), new Color(0xB8, 0xE0, 0x9C),
			new Color(0xF4, 0xE0, 0x9C), new Color(0xD0, 0xB3, 0xF4), new Color(0x9C, 0xF4, 0xE0) };

	private ServerMedia() {
	}

	/** A plain picture of one colour chosen from the path; "jpg"/"jpeg" paths get a JPEG, others a PNG. */
	static byte[] picture(String path, int width, int height) throws IOException {
		Color color = PALETTE[Math.floorMod(path.hashCode(), PALETTE.length)];
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		String lower = path.toLowerCase();
		return encode(image, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png");
	}

	/** A picture of a code for a person to read: dark characters on a light ground. */
	static byte[] codePicture(String code, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF4, 0xE0, 0x9C));
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(0x33, 0x22, 0x11));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height * 2 / 3));
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(code, (width - metrics.stringWidth(code)) / 2, (height - metrics.getHeight()) / 2 + metrics.getAscent());
		g.dispose();
		return encode(image, "png");
	}

	private static byte[] encode(BufferedImage image, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	static String pictureType(String path) {
		String lower = path.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "image/png";
	}

	/** A mono 16-bit 8 kHz WAV: a soft tone whose pitch follows the path, lasting the given seconds. */
	static byte[] wav(String path, int seconds) {
		int rate = 8000;
		int samples = rate * seconds;
		int dataSize = samples * 2;
		double freq = 220 + Math.floorMod(path.hashCode(), 220);
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
		writeAscii(out, "RIFF");
		writeInt(out, 36 + dataSize);
		writeAscii(out, "WAVE");
		writeAscii(out, "fmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, rate);
		writeInt(out, rate * 2);
		writeShort(out, 2);
		writeShort(out, 16);
		writeAscii(out, "data");
		writeInt(out, dataSize);
		for (int i = 0; i < samples; i++) {
			writeShort(out, (int) (3000 * Math.sin(2 * Math.PI * freq * i / rate)));
		}
		return out.toByteArray();
	}

	/** The page of one daily post. */
	static String articlePage(String title, String time, String image, String description, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>\n<h1>"
				+ escape(title) + "</h1>\n<p class=\"time\">" + escape(time) + "</p>\n<img src=\"http://images.example/"
				+ escape(image.substring(1)) + "\" width=\"100%\">\n<p>" + escape(description) + "</p>\n<p>" + escape(body)
				+ "</p>\n</body></html>\n";
	}

	/** The dehaze game page for one difficulty: a canvas of fog cells the player wipes away. */
	static String gamePage(String name, int difficulty) {
		int cells = 3 + difficulty;
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head>\n<body>\n<h1>"
				+ escape(name) + "</h1>\n<p>难度 " + difficulty + "</p>\n<canvas id=\"fog\" width=\"300\" height=\"300\" data-cells=\""
				+ cells + "\"></canvas>\n<script>\nvar c=document.getElementById('fog'),g=c.getContext('2d'),n=" + cells
				+ ",s=300/n;g.fillStyle='#bbbbbb';g.fillRect(0,0,300,300);\n"
				+ "c.addEventListener('touchmove',function(e){var t=e.touches[0],r=c.getBoundingClientRect();"
				+ "g.clearRect(Math.floor((t.clientX-r.left)/s)*s,Math.floor((t.clientY-r.top)/s)*s,s,s);e.preventDefault();});\n"
				+ "</script>\n</body></html>\n";
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
		out.write((v >> 16) & 0xff);
		out.write((v >> 24) & 0xff);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}
}
