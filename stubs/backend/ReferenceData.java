/*
 * Part of the stand-in for the app's REST backend (see BackendServer): the reference tables a
 * fresh backend holds before any user: a small region table (provinces, cities, districts), the
 * document types of the two headings the document screens count (INSPECTION_LIST,
 * LABORATORY_TEST), and the hospital, default doctor and assistant whose ids the app itself names
 * (organization 57MYOl, doctor olLDlK, assistant 8KKEy8). Endpoints.start loads them; tests that
 * build their own server may load them too.
 */
package backend;

import com.google.gson.JsonObject;

public final class ReferenceData {

    public static final String HOSPITAL_ID = "57MYOl";
    public static final String DEFAULT_DOCTOR_ID = "olLDlK";
    public static final String ASSISTANT_ID = "8KKEy8";

    private ReferenceData() {
    }

    public static void load(BackendServer server) {
        Store store = server.store;
        String[][] regions = {
                {"11", "0", "北京市"}, {"1101", "11", "北京市"}, {"110101", "1101", "东城区"}, {"110102", "1101", "西城区"},
                {"110105", "1101", "朝阳区"}, {"110108", "1101", "海淀区"},
                {"31", "0", "上海市"}, {"3101", "31", "上海市"}, {"310101", "3101", "黄浦区"}, {"310104", "3101", "徐汇区"},
                {"310115", "3101", "浦东新区"},
                {"44", "0", "广东省"}, {"4401", "44", "广州市"}, {"440103", "4401", "荔湾区"}, {"440106", "4401", "天河区"},
                {"4403", "44", "深圳市"}, {"440304", "4403", "福田区"}, {"440305", "4403", "南山区"},
                {"33", "0", "浙江省"}, {"3301", "33", "杭州市"}, {"330102", "3301", "上城区"}, {"330106", "3301", "西湖区"}};
        for (String[] r : regions) {
            ProfileEndpoints.addRegion(store, Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2]);
        }
        String[][] types = {
                {"CT", "CT", "INSPECTION_LIST"}, {"ULTRASOUND", "超声", "INSPECTION_LIST"},
                {"X_RAY", "X光", "INSPECTION_LIST"}, {"ECG", "心电图", "INSPECTION_LIST"},
                {"BLOOD_ROUTINE", "血常规", "LABORATORY_TEST"}, {"URINE_ROUTINE", "尿常规", "LABORATORY_TEST"},
                {"BIOCHEMISTRY", "生化", "LABORATORY_TEST"}, {"BLOOD_LIPIDS", "血脂", "LABORATORY_TEST"},
                {"RECEIPT", "单据", "RECEIPT"}};
        for (String[] t : types) {
            JsonObject type = new JsonObject();
            type.addProperty("type", t[0]);
            type.addProperty("typeName", t[1]);
            type.addProperty("broadHeading", t[2]);
            store.add(Store.WORLD, "document_types", type);
        }

        JsonObject hospital = new JsonObject();
        hospital.addProperty("id", HOSPITAL_ID);
        hospital.addProperty("name", "示范医院");
        hospital.addProperty("logoUrl", "");
        hospital.addProperty("pictureUrl", "");
        MineEndpoints.addOrganization(server, hospital);
        ChatEndpoints.addDoctor(server, staff(DEFAULT_DOCTOR_ID, "值班医生", "主治医师", true));
        ChatEndpoints.addDoctor(server, staff(ASSISTANT_ID, "医生助理", "护士", false));
    }

    private static JsonObject staff(String id, String name, String title, boolean isDefault) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", name);
        d.addProperty("title", title);
        d.addProperty("organizationId", HOSPITAL_ID);
        d.addProperty("hospitalName", "示范医院");
        d.addProperty("departmentId", "GENERAL");
        d.addProperty("departmentName", "全科");
        if (isDefault) {
            d.addProperty("default", true);
        } else {
            d.addProperty("role", "ASSISTANT");
        }
        return d;
    }
}
