/*
 * Part of the replacement server (see ReplacementServer), which stands in for the app's hosts in runs and tests:
 * the definition data it shares with the app. It reads the same folder the build zips into assets/Data.zip
 * (src/main/assets/Data relative to the working directory, or the system property replacement.data): the data
 * version from resource.json, the tests and their result ranges from definition/TestingService.json, the default
 * relax methods from definition/defaultSolution.json, and it builds the password zip of the data package.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class ServerDefinitions {

	private final File dir;

	ServerDefinitions(File dir) {
		this.dir = dir;
	}

	static File defaultDir() {
		return new File(System.getProperty("replacement.data", "src/main/assets/Data"));
	}

	File dir() {
		return dir;
	}

	/** The data version in resource.json, as text ("1.0"). */
	String version() {
		JsonObject res = read("resource.json");
		return res != null && res.has("version") ? new BigDecimal(res.get("version").getAsString()).toPlainString() : "0";
	}

	/** The tests of TestingService.json, in file order. */
	List<JsonObject> tests() {
		return objects(read("definition/TestingService.json"), "items");
	}

	JsonObject test(String code) {
		for (JsonObject t : tests()) {
			if (code != null && code.equals(str(t, "code"))) {
				return t;
			}
		}
		return null;
	}

	/** The personal test: the one with display "none". */
	JsonObject personalTest() {
		for (JsonObject t : tests()) {
			if ("none".equals(str(t, "display"))) {
				return t;
			}
		}
		return null;
	}

	/** The result text of a test for a score: the "Results" range holding it, else the nearest range. */
	String resultText(JsonObject test, int score) {
		String below = null;
		String above = null;
		if (test != null && test.has("subItems")) {
			for (JsonElement block : test.getAsJsonArray("subItems")) {
				JsonObject b = block.getAsJsonObject();
				if (!"Results".equals(str(b, "code")) || !b.has("subItems")) {
					continue;
				}
				for (JsonElement r : b.getAsJsonArray("subItems")) {
					JsonObject range = r.getAsJsonObject();
					int min = range.get("minValue").getAsInt();
					int max = range.get("maxValue").getAsInt();
					if (score >= min && score <= max) {
						return str(range, "content");
					}
					if (score > max) {
						below = str(range, "content");
					} else if (above == null) {
						above = str(range, "content");
					}
				}
			}
		}
		if (below != null) {
			return below;
		}
		return above != null ? above : "得分 " + score;
	}

	/** The methods of defaultSolution.json. */
	List<JsonObject> defaultMethods() {
		return objects(read("definition/defaultSolution.json"), "methods");
	}

	/**
	 * The data package: every file of the folder, resource.json carrying the given version, in a zip encrypted with
	 * the password (standard zip encryption).
	 */
	byte[] packageZip(String version, String password) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes, password.toCharArray());
		try {
			for (String name : files(dir, "")) {
				byte[] content;
				if ("resource.json".equals(name)) {
					JsonObject res = read(name);
					if (res == null) {
						res = new JsonObject();
					}
					res.addProperty("version", new BigDecimal(version));
					content = res.toString().getBytes(StandardCharsets.UTF_8);
				} else {
					content = Files.readAllBytes(new File(dir, name).toPath());
				}
				ZipParameters p = new ZipParameters();
				p.setFileNameInZip(name);
				p.setEncryptFiles(true);
				p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
				zip.putNextEntry(p);
				zip.write(content);
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
		return bytes.toByteArray();
	}

	private static List<String> files(File folder, String prefix) {
		List<String> names = new ArrayList<String>();
		File[] children = folder.listFiles();
		if (children == null) {
			return names;
		}
		java.util.Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory()) {
				names.addAll(files(f, prefix + f.getName() + "/"));
			} else {
				names.add(prefix + f.getName());
			}
		}
		return names;
	}

	private JsonObject read(String name) {
		File f = new File(dir, name);
		if (!f.isFile()) {
			return null;
		}
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			System.out.println("[replacement] cannot read " + f + ": " + e);
			return null;
		}
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonArray arr(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : arr(o, key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}
}
