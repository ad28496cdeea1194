/*
 * Loads a location mapping table from ./config/LMT.csv into in-memory lookup maps, served through
 * one shared instance. Each data row has four columns: an organization ID, its label, an nLoc ID
 * and a gLoc ID. read() reloads only when the file's modification time is newer than the last
 * successful load. It clears every map, rebuilds them row by row through updateLocMap, then
 * replaces the domain list. Until read() succeeds, the lookups find nothing and return empty
 * lists, the "LocalNet" label or -1.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.utils.CSVParser;
import com.selvinia.framework.utils.I18NManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Location Mapping Table(LMT)になるcsvデータを読み書きする */
public class LMTReaderWriter {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LMTReaderWriter instance = new LMTReaderWriter();

    /** orgID<->nLocID<->gLocID つなげるためのマップ */
    private Map<Long, List<Long>> orgNLocMap = Collections.synchronizedMap(new HashMap<Long, List<Long>>());
    /**
     * Both org maps key on the organization ID and append IDs in file order, so repeated rows give
     * repeated list entries.
     */
    private Map<Long, List<Long>> orgGLocMap = Collections.synchronizedMap(new HashMap<Long, List<Long>>());

    /** orgNameを指定する必要がありますので、マップが必要です。*/
    private Map<Long, String> orgLabelMap = Collections.synchronizedMap(new HashMap<Long, String>()); // locationID -> label
    /**
     * A later row overwrites an earlier one for the same key. If nLoc 5 appears under labels A and
     * then B, this map ends up holding B for 5.
     */
    private Map<Long, String> nLocIDOrgLabelMap = Collections.synchronizedMap(new HashMap<Long, String>()); // nLocID -> label
    private Map<Long, String> gLocIDOrgLabelMap = Collections.synchronizedMap(new HashMap<Long, String>()); // gLocID -> label
    /**
     * Reverse of orgLabelMap: if two organizations share a label, the last row read wins.
     */
    private Map<String, Long> orgLabelIDMap = Collections.synchronizedMap(new HashMap<String, Long>()); // label -> locationID

    /** CSVのパス */
    private static final String LMT_PATH = "./config/LMT.csv";
    /** Local Network のオーガニゼーションラベルのデフォルト値 */
    private static final String DEFAULT_ORG_LABEL = "LocalNet";

    /** ここにドメインを登録する。 */
    private List<String> domains = new ArrayList<String>();

    /** 前回読み込まれたCSVの更新日付。 */
    private long lastModified = -1;

    /** このコンストラクタはシングルトンクラスのため、private化 */
    private LMTReaderWriter() {
    }

    /**
     * 唯一のインスタンスを返す。
     * @return インスタンス
     */
    public static LMTReaderWriter getInstance() {
        return instance;
    }

    /** LMTファイルが存在するかどうか */
    public boolean doesFileExist() {
        // Checks only that the file exists, not that it parses; read() can still skip every row.
        return new File(LMT_PATH).exists();
    }

    /**
     * CSVからロケーションマッピングデータを読み込みます
     * @return 成功：true、失敗：false
     * @throws IOException CSVファイル読み込みに失敗した場合
     */
    public synchronized boolean read() throws IOException {
        File file = new File(LMT_PATH);
        if (!file.exists()) { return false; }

        // Starting lastModified at -1 makes the first read load the file. Later calls skip parsing
        // and report success while the timestamp is unchanged.
        long lm = file.lastModified();
        if (lm <= lastModified) { return true; }

        // The maps are cleared before parsing starts. If an IOException stops the read halfway,
        // they keep the rows read so far, and lastModified is not updated, so the next call
        // retries.
        orgNLocMap.clear();
        orgGLocMap.clear();
        orgLabelIDMap.clear();
        orgLabelMap.clear();
        nLocIDOrgLabelMap.clear();
        gLocIDOrgLabelMap.clear();

        ServerBase.debug.fine("Reading Location Mapping Table from " + LMT_PATH);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), I18NManager.getFileEncoding()));
            ArrayList<String> newDomains = new ArrayList<String>();
            int lineNo = 0;
            String line = null;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                // Lines are trimmed first, so indented '#' comments and whitespace-only lines are
                // skipped as well.
                line = line.trim();
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                try {
                    String[] colValues = CSVParser.parse(line);
                    // Exactly four columns are required. Shorter or longer rows are logged with
                    // their 1-based line number and skipped.
                    if (colValues.length != 4) {
                        ServerBase.debug.warning("Invalid line# " + lineNo + ": " + line);
                        continue;
                    }
                    // The label is recorded here before updateLocMap parses the numeric columns,
                    // so a row with non-numeric IDs still adds its label to the domains.
                    newDomains.add(colValues[1]);
                    updateLocMap(colValues);
                    ServerBase.debug.fine("Added LMT, Org[" + colValues[0] + "]: " + colValues[1] + ", NLocID: " + colValues[2] + ", GLocID: "
                            + colValues[3]);
                } catch (InvalidParameterException e) {
                    // A row that makes the parser throw InvalidParameterException is logged and
                    // skipped, and loading carries on with the next line.
                    ServerBase.debug.warning(e.getMessage());
                }
            }
            if (newDomains.isEmpty()) {
                // An empty or fully skipped table still yields one domain, "TOP".
                newDomains.add("TOP");
            }
            // The list is swapped under its own lock, so getDomains sees either the old list or
            // the new one, never one that is half filled.
            synchronized (domains) {
                domains.clear();
                domains.addAll(newDomains);
            }
            lastModified = lm;
            return true;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * ロケーションを追加します。
     * @param ongData CSVから読み込んだ1行
     */
    private void updateLocMap(final String[] ongData) {

        // If any of the three IDs fails Long.parseLong, the whole row is dropped before any map
        // changes, so the maps never hold these zero defaults.
        Long org = Long.valueOf(0), nLoc = Long.valueOf(0), gLoc = Long.valueOf(0);
        String orgLabel = "";
        try {
            org = Long.parseLong(ongData[0]);
            orgLabel = ongData[1];
            nLoc = Long.parseLong(ongData[2]);
            gLoc = Long.parseLong(ongData[3]);
        } catch (NumberFormatException e) {
            return;
        }

        // The get-then-put must run as one step while holding the synchronized map's lock, so two
        // writers cannot each create a list for the same organization.
        synchronized (orgNLocMap) {
            List<Long> nLocs = orgNLocMap.get(org);
            if (nLocs == null) {
                nLocs = new ArrayList<Long>();
                orgNLocMap.put(org, nLocs);
            }
            nLocs.add(nLoc);
        }

        synchronized (orgGLocMap) {
            List<Long> gLocs = orgGLocMap.get(org);
            if (gLocs == null) {
                gLocs = new ArrayList<Long>();
                orgGLocMap.put(org, gLocs);
            }
            gLocs.add(gLoc);
        }

        /* ラベルとIDを紐付け */
        orgLabelMap.put(org, orgLabel);
        nLocIDOrgLabelMap.put(nLoc, orgLabel);
        gLocIDOrgLabelMap.put(gLoc, orgLabel);
        orgLabelIDMap.put(orgLabel, org);
    }

    /**
     * @param oLocationID オーガニゼーションの指定したロケーションID
     * @return 指定したオーガニゼーションのアクセスポイントIDリスト
     */
    public List<Long> getNLocationForOLocation(final long oLocationID) {
        synchronized (orgNLocMap) {
            List<Long> l = orgNLocMap.get(oLocationID);
            if (l == null) { return new ArrayList<Long>(); }
            // Returns a copy, so callers can change the result without touching the table. An
            // unknown organization yields an empty list, not null.
            return new ArrayList<Long>(l);
        }
    }

    /**
     * @param oLocationID オーガニゼーションの指定したロケーションID
     * @return 指定したオーガニゼーションのノードルータIDリスト
     */
    public List<Long> getGLocationForOLocation(final long oLocationID) {
        synchronized (orgGLocMap) {
            List<Long> l = orgGLocMap.get(oLocationID);
            if (l == null) { return new ArrayList<Long>(); }
            return new ArrayList<Long>(l);
        }
    }

    /**
     * @param oLocationID オーガニゼーションの指定したロケーションID
     * @return 指定したオーガニゼーションのラベル(NULLの場合DEFAULT_ORG_LABELを返す)
     */
    public String getLabelForOLocation(final long oLocationID) {
        String orgLabel = orgLabelMap.get(oLocationID);
        // Unknown IDs get the default label "LocalNet", which is also what every label lookup
        // returns before any read.
        return ((orgLabel == null) ? DEFAULT_ORG_LABEL : orgLabel);
    }

    /**
     * @param orgLabel オーガニゼーションの指定したラベル
     * @return 指定したオーガニゼーションの LocationID(見つからない場合 -1 を返す)
     */
    public long getOLocationforLabel(final String orgLabel) {
        Long orgID = orgLabelIDMap.get(orgLabel);
        // -1 means the label was not found.
        return ((orgID == null) ? -1 : orgID.longValue());
    }

    /**
     * @param nLocationID ネットワークの指定したアクセスポイントID
     * @return 指定したオーガニゼーションのラベル
     */
    public String getOLabelForNLocation(final long nLocationID) {
        String orgLabel = nLocIDOrgLabelMap.get(nLocationID);
        return ((orgLabel == null) ? DEFAULT_ORG_LABEL : orgLabel);
    }

    /**
     * @param gLocationID ネットワークの指定したノードルータID
     * @return 指定したオーガニゼーションのラベル
     */
    public String getOLabelForGLocation(final long gLocationID) {
        String orgLabel = gLocIDOrgLabelMap.get(gLocationID);
        return ((orgLabel == null) ? DEFAULT_ORG_LABEL : orgLabel);
    }

    /**
     * @return 登録済みのドメインリスト
     */
    public List<String> getDomains() {
        synchronized (domains) {
            // Returns a copy taken under the list's lock, so a reload cannot change a list a
            // caller is iterating.
            return (domains == null) ? new ArrayList<String>() : new ArrayList<String>(domains);
        }
    }
}
