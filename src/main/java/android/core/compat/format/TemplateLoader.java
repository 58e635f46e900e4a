/*
 * Loads option lists of label and code pairs from JSON text in asset files and keeps them in
 * memory. getTemplates turns a numeric type into an asset path through getTemplateFile, which adds
 * a language folder for a few locales. It then reads the text with readAssetText and builds
 * DataItem objects with parseTemplates. Parsed lists stay in a static map keyed by path and filter
 * flag, and later calls get the same objects back. getTemplateValue uses the unfiltered list to
 * map a code back to its label.
 */
package android.core.compat.format;

import android.core.compat.app.App;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

public class TemplateLoader {

    /**
     * The key is the file name with the flag appended, so "es/gender.mustache" with true gives
     * "es/gender.mustachetrue". Filtered and unfiltered lists therefore get separate entries, and
     * so does each language folder.
     */
    private static HashMap<String, ArrayList<DataItem>> templateCache = new HashMap<String, ArrayList<DataItem>>();

    /**
     * Returns the cached list when it holds at least one item; otherwise it parses the file and
     * stores the result. A null result from a failed parse, or an empty list, is stored but fails
     * the size check, so the file is read again on the next call. Callers get the cached instance
     * itself, not a copy.
     */
    public static ArrayList<DataItem> getTemplates(int type, boolean ignoreEmpty) {
        String fileName = getTemplateFile(type);
        ArrayList<DataItem> templates = templateCache.get(fileName + ignoreEmpty);
        if (templates != null && templates.size() > 0) {
            // Cached items are shared by every caller, so tag, hint and selection are cleared
            // before each reuse.
            for (DataItem item : templates) {
                item.setTag("");
                item.setHint("");
                item.setSelection("");
            }
            return templates;
        }
        templates = parseTemplates( fileName, ignoreEmpty);
        templateCache.put(fileName + ignoreEmpty, templates);
        return templates;
    }


    /**
     * Looks up the option whose code is key in the unfiltered list for type and returns its label.
     * Returns "" for a null key, a list that cannot be read or when no entry matches.
     */
    public static String getTemplateValue(int type, String key) {
        if(null==key){
            return "";
        }

        ArrayList<DataItem> items = getTemplates(type, false);
        if (items == null) {
            return "";
        }
        for (int i = 0; i < items.size(); i ++) {
            if (key.equals(items.get(i).getValue())) {
                return items.get(i).getLabel();
            }
        }
        return "";
    }



    /**
     * Builds the asset path for a type code from the language in the app's resource configuration.
     * Only it, es, pt, fr and de get a "<lang>/" prefix; every other language reads from the asset
     * root. For example, Italian with 1001 gives "it/gender.mustache".
     */
    private static String getTemplateFile(int type) {
        String lan = App.getInstance().getResources().getConfiguration().locale.getLanguage();

        String path = "";
        if("it".equalsIgnoreCase(lan)){
            path = lan + "/"; //assets/it目录
        }else if ("es".equalsIgnoreCase(lan)){
            path = lan + "/"; //assets/es目录
        }else if("pt".equalsIgnoreCase(lan)){
            path = lan + "/"; //assets/pt目录
        }else if("fr".equalsIgnoreCase(lan)){
            path = lan + "/"; //assets/fr目录
        }else if("de".equalsIgnoreCase(lan)){
            path = lan + "/"; //assets/de目录
        }


        String fileName = path;
        switch (type) {
            case 1001:
                fileName = path + "gender.mustache";
                break;
            case 1027:
                fileName = path + "haircolor.mustache";
                break;

            case 1026:
                fileName = path + "eyecolor.mustache";
                break;
            case 1017:
                fileName = path + "ethnicity.mustache";
                break;
            case 1021:
                fileName = path + "bodytype.mustache";
                break;
            case 1016:
                fileName = path + "smoking.mustache";
                break;
            case 1020:
                fileName = path + "drinking.mustache";
                break;
            case 1022:
                fileName = path + "marital.mustache";
                break;
            // Height and weight never take the language folder, so they are always read from the
            // asset root.
            case 1002:
                fileName = "height.mustache";
                break;
            case 1003:
                fileName = "weight.mustache";
                break;
            case 1015:
                fileName = path + "sexual.mustache";
                break;
            case 1019:
                fileName = path + "want.mustache";
                break;
            case 1030:
                fileName = path + "hivtest.mustache";
                break;

            case 1029:
                fileName = path + "safesex.mustache";
                break;

            case 1032:
                fileName = path + "bloodtype.mustache";
                break;

            case 1031:
                fileName = path + "role.mustache";
                break;

            case 1024:
                fileName = path + "smoking_show.mustache";
                break;

            case 1023:
                fileName = path + "drinking_show.mustache";
                break;

            // An unknown type returns just the folder prefix, or "" for root languages, and so
            // names no template file. readAssetText returns "" for "", and parseTemplates then
            // fails on that text and returns null.
            default:
                break;
        }
        return fileName;
    }

    /**
     * Each entry of the top-level array is a [label, code] array, and both parts are read through
     * toString. With ignoreEmpty, entries whose code is the text "0" are dropped, e.g.
     * [["a","0"],["b","1"]] yields only b.
     */
    private static ArrayList<DataItem> parseTemplates(String jsonPath, boolean ignoreEmpty) {
        // Parse errors are logged and turned into a null return instead of being thrown, which is
        // why getTemplateValue checks for null. An entry that is not an array, or has fewer than
        // two elements, also throws JSONException here, so one bad entry makes the whole list
        // null.
        try {
            JSONArray jsonArray = new JSONArray(readAssetText(jsonPath));
            JSONArray entry;
            ArrayList<DataItem> templates = new ArrayList<DataItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DataItem item = new DataItem();
                entry = jsonArray.getJSONArray(i);
                if (ignoreEmpty) {
                    if (!"0".equals(entry.get(1).toString())) {
                        item.setLabel(entry.get(0).toString());
                        item.setValue(entry.get(1).toString());
                        templates.add(item);
                    }
                } else {
                    item.setLabel(entry.get(0).toString());
                    item.setValue(entry.get(1).toString());
                    templates.add(item);
                }
            }
            return templates;
        } catch (JSONException e) {
            Log.e("Waifall", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads the whole asset as UTF-8 and joins the lines with no separator, which does not change
     * the JSON. If opening or reading the localized path fails, it retries with the folder
     * removed, e.g. "fr/smoking.mustache" becomes "smoking.mustache" in the asset root. A failed
     * retry is swallowed and whatever text was gathered is returned, which is "" when neither file
     * opens.
     */
    private static String readAssetText(String jsonPath) {
        if ("".equals(jsonPath)) {
            return "";
        }
        StringBuffer sb = new StringBuffer("");
        try {
            InputStream inputStream = x.app().getBaseContext().getAssets().open(jsonPath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStreamReader.close();
            inputStream.close();

        }catch (Exception e){
            try {
                //如果语言目录下的文件读取失败，就尝试assets根目录下的文件
                if(jsonPath.contains("/")){
                    jsonPath = jsonPath.substring(jsonPath.lastIndexOf("/") + 1, jsonPath.length());
                }
                InputStream inputStream = x.app().getBaseContext().getAssets().open(jsonPath);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                inputStreamReader.close();
                inputStream.close();
            }catch (Exception ex){

            }

        }
        return sb.toString();
    }

    /**
     * True when flags and flag share at least one set bit. For example, flags 6 with flag 2 gives
     * 2, so true; with flag 8 it gives 0, so false.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) > 0;
    }

}
