/*
 * Keeps the coil library in a JSON file named coil_lib.json in the app's external files directory
 * and edits it in memory. load reads the file, checks that it parses as a JSON object, maps it
 * with Gson onto AfcConfig and takes its coil list. Add, replace and remove change that list and
 * immediately rewrite the whole file. Each instance holds its own loaded state, so callers create
 * one, call load, make one change and then read the file again.
 */
package com.dalrono.livesinus.afc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrono.livesinus.afc.model.AfcConfig;
import com.dalrono.livesinus.afc.model.AfcSetting;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CoilStore {

    private Context context;

    /**
     * Raw text of the last file read; it is empty when the file does not exist.
     */
    private String json;
    private AfcConfig library;
    /**
     * Starts as an empty list so getCoils returns a list even before, or without, a successful
     * load.
     */
    private List<AfcSetting> coils = new ArrayList<>();

    public CoilStore(Context c) {
        context = c;
    }

    private String toJson(AfcConfig library) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(library);
    }

    /**
     * Creates the directory if needed and overwrites fileName with fileContents. Returns the full
     * path, or null when opening, writing or closing fails.
     */
    private String writeFile(String fileName, String fileContents) {
        OutputStreamWriter outputStreamWriter;
        String dirPath;

        dirPath = context.getExternalFilesDir(null).getAbsolutePath();
        File targetDir = new File(dirPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        File targetFile = new File(targetDir, fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            outputStreamWriter = new OutputStreamWriter(bos);
            try {
                outputStreamWriter.write(fileContents);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                outputStreamWriter.flush();
                outputStreamWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return dirPath.concat("/").concat(fileName);
    }


    /**
     * Resolves fileName into the external files directory and stores its text in json, joining
     * lines with no separator; a missing file gives an empty string.
     */
    private void readFile(String fileName) {
        String content = "";
        ExternalPathResolver resolver = new ExternalPathResolver(context);
        fileName = resolver.resolve(fileName);
        if (new File(fileName).exists() == false) {
            content = "";
        } else {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            StringBuffer stringBuffer = new StringBuffer();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            content = stringBuffer.toString();
        }
        this.json = content;
    }

    /**
     * Returns null for an empty file or for text that json-simple cannot parse. A top-level value
     * that is not an object makes the cast throw, which load catches.
     */
    private String loadLibraryJson() {
        readFile("coil_lib.json");
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jsonObject;
        jsonObject = (JSONObject) JSONValue.parse(json);
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.toJSONString();
    }

    /**
     * On any failure library stays null and coils keeps its previous value, so a missing or
     * unreadable file reads as an empty library.
     */
    public void load() {
        Gson gson = new GsonBuilder().create();
        String coilLibJson = null;
        try {
            coilLibJson = loadLibraryJson();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        if (coilLibJson == null || coilLibJson.isEmpty()) {
            return;
        }
        library = gson.fromJson(coilLibJson, AfcConfig.class);
        if (library != null) {
            coils = library.getCoils();
        }
    }

    /**
     * Requires a successful load first; coilNumber must lie within the list, because List.remove
     * throws for an out-of-range index.
     */
    public void removeCoil(int coilNumber) {
        if (library == null) {
            return;
        }
        if (library.getCoils() == null || library.getCoils().size() == 0) {
            return;
        }
        if (coils == null || coils.size() == 0) {
            return;
        }
        coils.remove(coilNumber);
        library.setCoils(coils);
        writeFile("coil_lib.json", toJson(library));
    }

    public void replaceCoil(int coilNumber, AfcSetting coil) {
        if (coils == null) {
            return;
        }
        // Skips indexes past the end: with size 3 and coilNumber 3, 3 < 4 holds and the method
        // returns without writing.
        if (coils.size() < (coilNumber + 1)) {
            return;
        }
        coils.set(coilNumber, coil);
        library.setCoils(coils);
        writeFile("coil_lib.json", toJson(library));
    }

    /**
     * Works without load by starting a new AfcConfig, but the file is then rewritten holding only
     * the coils this instance has.
     */
    public void addCoil(AfcSetting coil) {
        if (library == null) {
            library = new AfcConfig();
        }
        if (coils == null) {
            coils = new ArrayList<>();
        }
        coils.add(coil);
        library.setCoils(coils);
        writeFile("coil_lib.json", toJson(library));
    }

    /**
     * Returns the store's own list rather than a copy, so changes to it affect later writes from
     * this instance.
     */
    public List<AfcSetting> getCoils() {
        return coils;
    }
}
