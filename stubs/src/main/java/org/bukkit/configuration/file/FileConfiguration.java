// Stand-in for Bukkit's FileConfiguration: a YAML file's values as nested maps, read and written by dotted path.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration
{
	private Map<Object, Object> root = new LinkedHashMap<>();

	private Object get(String path)
	{
		Object node = this.root;
		for (String key : path.split("\\."))
		{
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<Object, Object> node = this.root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<>());
			node = (Map<Object, Object>) node.get(keys[i]);
		}
		// A null value is stored under its key here, whereas Bukkit removes the key.
		node.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path)
	{
		return this.get(path) != null;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(this.get(path));
	}

	public int getInt(String path)
	{
		return this.getInt(path, 0);
	}

	public int getInt(String path, int def)
	{
		Object value = this.get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public String getString(String path)
	{
		Object value = this.get(path);
		return value == null ? null : value.toString();
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(this.root).getBytes(StandardCharsets.UTF_8));
	}

	/** Replaces the contents with the file's; throws on a read or parse error. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException
	{
		Object data = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// A top level that is not a map throws ClassCastException here, where Bukkit throws
		// InvalidConfigurationException.
		this.root = data == null ? new LinkedHashMap<>() : (Map<Object, Object>) data;
	}
}
