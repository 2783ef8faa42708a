/*
 * Loads provinces and cities from JSON assets through one shared manager and answers lookups over
 * them. Both lists are filled lazily. getProvinces loads provinces on first use, and findCity
 * loads cities on first use. Each loader goes through readAssetFile, which turns an asset into one
 * string. Every Province and City built here keeps this manager as its owner.
 */
package com.lansadex.spmcard.core.city;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lansadex.spmcard.application.SpmCardApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityManager {

	private static CityManager instance = null;

	private List<Province> provinces = new ArrayList<Province>();

	private List<City> cities = new ArrayList<City>();

	private CityManager() {

	}

	static {

		// Runs once when the class loads, so getInstance never returns null.
		if (instance == null) {
			instance = new CityManager();
		}
	}

	public static CityManager getInstance() {
		return instance;
	}

	public List<Province> getProvinces() {
		// An empty list also triggers a load, so a missing or empty province file is read again on
		// every call.
		if (provinces.isEmpty()) {
			loadProvinces();
		}
		return provinces;
	}

	/**
	 * 查询城市，如果未找到城市信息，返回null
	 */
	public City findCity(String name) {
		City city = null;
		if (TextUtils.isEmpty(name)) {
			return city;
		}
		if (cities == null || cities.isEmpty()) {
			cities = loadCities();
		}
		if (cities == null || cities.isEmpty()) {
			return city;
		}
		// Only the query loses a trailing 市, so "X市" and "X" both match a stored name "X". When
		// names repeat, the first matching city in list order wins.
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		for (City tmp : cities) {
			if (tmp.getName().equals(name)) {
				city = tmp;
				break;
			}
		}
		return city;
	}

	/**
	 * 加载省份
	 */
	private void loadProvinces() {
		String content = readAssetFile("city/province.data");
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONArray array = new JSONArray(content);
				for (int i = 0; i < array.length(); ++i) {
					JSONObject job = array.getJSONObject(i);
					Province p = new Province(this);
					p.setId(job.getString("id"));
					p.setName(job.getString("value"));
					provinces.add(p);
				}
			} catch (JSONException e) {
				// A malformed entry stops loading but keeps the provinces added before it; the
				// list is then non-empty and is not loaded again.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载城市
	 */
	private List<City> loadCities() {
		String content = readAssetFile("city/city.data");
		List<City> result = null;
		if (TextUtils.isEmpty(content)) {
			return result;
		}
		result = new ArrayList<City>();
		try {
			JSONObject jo = new JSONObject(content);
			// The file is a JSON object whose keys serve only to reach arrays of id/value objects,
			// and every array is flattened into one list.
			Iterator<String> iterator = jo.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				JSONArray array = jo.getJSONArray(key);
				for (int i = 0; i < array.length(); ++i) {
					JSONObject job = array.getJSONObject(i);
					City c = new City(this);
					c.setId(job.getString("id"));
					c.setName(job.getString("value"));
					result.add(c);
				}
			}
		} catch (JSONException e) {
			// On a parse error the partially filled list is still returned.
			e.printStackTrace();
		}
		return result;
	}

	private String readAssetFile(String fileName) {
		String result = null;
		AssetManager asset = SpmCardApplication.getInstance().getAssets();
		StringBuffer buff = new StringBuffer();
		BufferedReader reader = null;
		InputStream stream = null;
		try {
			stream = asset.open(fileName);
			reader = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			// Lines are joined with no separator, which the JSON parsing above tolerates.
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			result = buff.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
