// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file; a key the file lacks, or leaves empty, falls back to the defaults. */
public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
	boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaultsStream){
		try(InputStream bundled = defaultsStream){
			load(defaults, bundled);
			if(file.exists()){
				try(InputStream in = new FileInputStream(file)){
					load(values, in);
				}
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	private static void load(Map<String, Object> into, InputStream in){
		Map<String, Object> read = in == null ? null : new Yaml().load(in);
		if(read != null){
			into.putAll(read);
		}
	}

	public FileConfigurationOptions options(){
		return new FileConfigurationOptions(this);
	}

	public Object get(String path){
		Object value = values.get(path);
		return value != null ? value : defaults.get(path);
	}

	public int getInt(String path){
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** The stored list itself, so that changes to it stand until it is set and saved. */
	public List<?> getList(String path){
		return get(path) instanceof List<?> list ? list : null;
	}

	public List<String> getStringList(String path){
		List<String> strings = new ArrayList<>();
		List<?> list = getList(path);
		if(list != null){
			for(Object value : list){
				// Bukkit's getStringList keeps only strings and primitive wrappers and skips other
				// elements, but this stub turns every element into text, so a null becomes "null".
				strings.add(String.valueOf(value));
			}
		}
		return strings;
	}

	public void set(String path, Object value){
		values.put(path, value);
	}

	public void save(File file){
		Map<String, Object> saved = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		saved.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)){
			new Yaml(options).dump(saved, writer);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
