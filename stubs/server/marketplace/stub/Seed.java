/*
 * The API stand-in's data (part of the stand-in described in ApiStub): users, the category tree
 * and places in English and Arabic, attributes, ads, favourites, saved searches and chats.
 * A new Seed is the starting state; the server changes its copy as calls store and delete.
 */
package marketplace.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Seed {

    static class User {
        final String id, name, email, token;
        String password;

        User(String id, String name, String email, String password, String token) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.password = password;
            this.token = token;
        }
    }

    static class Category {
        final String id, parent, en, ar, icon;

        Category(String id, String parent, String en, String ar) {
            this.id = id;
            this.parent = parent;
            this.en = en;
            this.ar = ar;
            this.icon = "/icons/" + id + ".png";
        }

        String name(boolean arabic) {
            return arabic ? ar : en;
        }
    }

    static class Place {
        final String id, en, ar;
        final double lat, lon;

        Place(String id, String en, String ar, double lat, double lon) {
            this.id = id;
            this.en = en;
            this.ar = ar;
            this.lat = lat;
            this.lon = lon;
        }

        String name(boolean arabic) {
            return arabic ? ar : en;
        }

        double distance(double latitude, double longitude) {
            return (lat - latitude) * (lat - latitude) + (lon - longitude) * (lon - longitude);
        }
    }

    static class Attribute {
        final String id, category, en, ar, type;
        final List<String> values;

        Attribute(String id, String category, String en, String ar, String type, String... values) {
            this.id = id;
            this.category = category;
            this.en = en;
            this.ar = ar;
            this.type = type;
            this.values = Arrays.asList(values);
        }

        String name(boolean arabic) {
            return arabic ? ar : en;
        }
    }

    static class Ad {
        final String id, owner, category, location, price, priceType, featured, created, en, ar, description, image;
        final int views;
        final Map<String, String> attributes = new HashMap<String, String>();

        /** fields: id|owner|category|place|price|price type|featured|created|views|title|Arabic title|description|attributes */
        Ad(String line) {
            String[] f = line.split("\\|", -1);
            id = f[0];
            owner = f[1];
            category = f[2];
            location = f[3];
            price = f[4];
            priceType = f[5];
            featured = f[6];
            created = f[7];
            views = Integer.parseInt(f[8]);
            en = f[9];
            ar = f[10];
            description = f[11];
            image = "ad" + id + ".jpg";
            for (String pair : f[12].split(";")) {
                if (pair.contains("=")) {
                    attributes.put(pair.split("=")[0], pair.split("=")[1]);
                }
            }
        }

        String title(boolean arabic) {
            return arabic ? ar : en;
        }

        /** Every word of key stands in the title (either language) or the description. */
        boolean matches(String key) {
            String text = (en + " " + ar + " " + description).toLowerCase(Locale.ROOT);
            for (String word : key.split("\\s+")) {
                if (!text.contains(word)) {
                    return false;
                }
            }
            return true;
        }

        double priceValue() {
            return price.isEmpty() ? 0 : Double.parseDouble(price);
        }

        boolean priceWithin(String min, String max) {
            try {
                return !price.isEmpty() && (min.isEmpty() || priceValue() >= Double.parseDouble(min))
                        && (max.isEmpty() || priceValue() <= Double.parseDouble(max));
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /** Each wanted attribute is a value, or an array of values of which one must match. */
        boolean hasAttributes(JSONObject wanted) {
            for (java.util.Iterator<String> keys = wanted.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String have = attributes.get(key);
                JSONArray options = wanted.optJSONArray(key);
                boolean match = false;
                if (options == null) {
                    match = wanted.optString(key).equals(have);
                } else {
                    for (int i = 0; i < options.length(); i++) {
                        match |= options.optString(i).equals(have);
                    }
                }
                if (!match) {
                    return false;
                }
            }
            return true;
        }
    }

    static class Search {
        final String id, user, category, keyword, location, priceMin, priceMax, created;
        final JSONObject attributes;

        Search(String id, String user, String category, String keyword, String location, JSONObject attributes,
               String priceMin, String priceMax, String created) {
            this.id = id;
            this.user = user;
            this.category = category;
            this.keyword = keyword;
            this.location = location;
            this.attributes = attributes;
            this.priceMin = priceMin;
            this.priceMax = priceMax;
            this.created = created;
        }
    }

    static class Message {
        final String ad, from, to, text, created, read;

        Message(String ad, String from, String to, String text, String created, String read) {
            this.ad = ad;
            this.from = from;
            this.to = to;
            this.text = text;
            this.created = created;
            this.read = read;
        }
    }

    final List<User> users = new ArrayList<User>(Arrays.asList(
            new User("1", "Sami Seller", "sami@example.com", "secret1", "tok-sami-1"),
            new User("2", "Lina Buyer", "lina@example.com", "secret2", "tok-lina-2"),
            new User("3", "Omar New", "omar@example.com", "secret3", "tok-omar-3")));

    final List<Category> categories = Arrays.asList(
            new Category("1", null, "Vehicles", "مركبات"),
            new Category("11", "1", "Cars", "سيارات"),
            new Category("12", "1", "Motorcycles", "دراجات نارية"),
            new Category("2", null, "Electronics", "إلكترونيات"),
            new Category("21", "2", "Phones", "هواتف"),
            new Category("22", "2", "Laptops", "حواسيب محمولة"),
            new Category("3", null, "Furniture", "أثاث"),
            new Category("4", null, "Fashion", "أزياء"),
            new Category("5", null, "Jobs", "وظائف"),
            new Category("6", null, "Services", "خدمات"),
            new Category("7", null, "Pets", "حيوانات أليفة"),
            new Category("8", null, "Sports", "رياضة"),
            new Category("9", null, "Books", "كتب"),
            new Category("10", null, "Real Estate", "عقارات"));

    final List<Place> places = Arrays.asList(
            new Place("1", "Doha, Qatar", "الدوحة، قطر", 25.2854, 51.5310),
            new Place("2", "Al Wakrah, Qatar", "الوكرة، قطر", 25.1659, 51.6034),
            new Place("3", "Al Khor, Qatar", "الخور، قطر", 25.6804, 51.4969),
            new Place("4", "Lusail, Qatar", "لوسيل، قطر", 25.4200, 51.4900));

    final List<Attribute> attributes = Arrays.asList(
            new Attribute("a1", null, "Price", "السعر", "Numerical Values"),
            new Attribute("a2", null, "Colour", "اللون", "Multiple Values", "Red", "Blue", "White", "Black", "Dark Blue"),
            new Attribute("a3", null, "Condition", "الحالة", "Radio Button", "New", "Used"),
            new Attribute("a4", "1", "Transmission", "ناقل الحركة", "Dropdown List", "Manual", "Semi-Automatic", "Automatic"),
            new Attribute("a5", "1", "Year", "سنة الصنع", "Numerical Values"));

    final List<Ad> ads = new ArrayList<Ad>();

    {
        String[] lines = {
                "1|1|11|1|45000|Negotiable|Yes|2026-12-01 10:00:00|50|Toyota Corolla 2015|تويوتا كورولا 2015|Clean family car, one owner.|a2=White;a3=Used;a4=Automatic;a5=2015",
                "2|1|11|2|38000|||2026-12-02 09:00:00|30|Nissan Sunny 2017|نيسان صني 2017|Low mileage, full service history.|a2=Red;a3=Used;a4=Manual;a5=2017",
                "3|2|11|1|120000||Yes|2026-12-03 11:30:00|80|Toyota Land Cruiser 2019|تويوتا لاند كروزر 2019|Seven seats, dealer serviced.|a2=Black;a3=Used;a4=Automatic;a5=2019",
                "4|2|12|3|9000|Exchange||2026-11-20 08:00:00|12|Honda CBR 600|هوندا سي بي آر 600|Sport bike, new tyres.|a2=Red;a3=Used;a4=Manual;a5=2012",
                "5|1|21|1|2500||Yes|2026-12-05 14:00:00|70|iPhone 13 128GB|آيفون 13 سعة 128 جيجا|Battery health 90 percent.|a2=Blue;a3=Used",
                "6|2|21|4|1800|Negotiable||2026-12-06 16:20:00|25|Samsung Galaxy S21|سامسونج جالاكسي إس 21|With box and charger.|a2=Black;a3=Used",
                "7|1|22|1|3200|||2026-12-07 09:45:00|40|Dell XPS 13 laptop|حاسوب ديل إكس بي إس 13|Sealed, with warranty.|a2=White;a3=New",
                "8|2|22|2|2100|||2026-11-28 13:10:00|18|Lenovo ThinkPad T480|لينوفو ثينك باد تي 480|16 GB memory, 512 GB disk.|a2=Black;a3=Used",
                "9|1|3|1|1500|||2026-11-25 17:00:00|15|Leather sofa set|طقم كنب جلد|Three seats and two chairs.|a2=Black;a3=Used",
                "10|2|3|3|600|Negotiable||2026-11-22 10:30:00|9|Wooden dining table|طاولة طعام خشبية|Six chairs included.|a3=Used",
                "11|1|4|1|250|||2026-12-08 12:00:00|11|Wool winter coat|معطف شتوي صوف|Size L, worn twice.|a2=Blue;a3=New",
                "12|2|4|2|120|||2026-12-09 15:40:00|7|Running shoes size 42|حذاء جري مقاس 42|Light and comfortable.|a2=White;a3=New",
                "13|1|5|1||||2026-12-10 08:15:00|22|Sales assistant wanted|مطلوب مساعد مبيعات|Full time, Arabic and English.|",
                "14|2|6|4|300|||2026-12-04 19:00:00|6|Home cleaning service|خدمة تنظيف المنازل|Weekly or monthly visits.|",
                "15|1|7|2|900|||2026-11-30 11:11:00|33|Persian kitten|قطة شيرازي صغيرة|Vaccinated, ten weeks old.|a2=White",
                "16|2|8|1|1200|Exchange||2026-11-18 07:30:00|14|Mountain bike|دراجة جبلية|21 gears, aluminium frame.|a2=Red;a3=Used",
                "17|1|9|3|40|||2026-11-15 20:00:00|5|Arabic novels collection|مجموعة روايات عربية|Twelve books.|a3=Used",
                "18|2|10|4|8500|Negotiable|Yes|2026-12-11 10:00:00|60|Two bedroom flat for rent|شقة غرفتين للإيجار|Sea view, furnished.|",
                "19|1|11|3|27000|||2026-12-12 09:00:00|28|Hyundai Elantra 2016|هيونداي إلنترا 2016|Good condition, cold air conditioning.|a2=Blue;a3=Used;a4=Automatic;a5=2016",
                "20|2|21|3|3900||Yes|2026-12-13 18:30:00|90|iPhone 15 Pro|آيفون 15 برو|New in box.|a2=Black;a3=New",
                "21|1|8|4|450|||2026-12-14 08:00:00|10|Treadmill|جهاز مشي|Foldable, quiet motor.|a3=Used",
                "22|2|3|1|350|||2026-12-14 12:00:00|8|Office chair|كرسي مكتب|Ergonomic, adjustable height.|a2=Black;a3=New"};
        for (String line : lines) {
            ads.add(new Ad(line));
        }
    }

    final Map<String, List<String>> favouritesOf = new HashMap<String, List<String>>();

    {
        favouritesOf.put("1", Arrays.asList("3", "6", "8", "10", "12", "14", "16", "18", "20", "4", "2", "22"));
        favouritesOf.put("2", Arrays.asList("1", "5"));
    }

    final List<Search> searches = new ArrayList<Search>(Arrays.asList(
            new Search("1", "1", "11", "toyota", "", null, "", "", "2026-12-10 08:00:00"),
            new Search("2", "1", "", "iphone", "", null, "", "", "2026-12-11 09:30:00")));
    int lastSearchId = 2;

    final List<Message> messages = new ArrayList<Message>(Arrays.asList(
            new Message("3", "1", "2", "Is the Land Cruiser still available?", "2026-12-10 10:00:00", "Read"),
            new Message("3", "2", "1", "Yes, the last sale was annulled.", "2026-12-10 10:05:00", "Read"),
            new Message("3", "1", "2", "Can I see it tomorrow?", "2026-12-10 10:06:00", "Unread"),
            new Message("7", "2", "1", "Is the price negotiable?", "2026-12-11 09:00:00", "Read"),
            new Message("7", "1", "2", "A little.", "2026-12-11 09:10:00", "Unread")));

    final Map<String, String> devices = new HashMap<String, String>();

    User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Place place(String id) {
        for (Place p : places) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Ad ad(String id) {
        for (Ad ad : ads) {
            if (ad.id.equals(id)) {
                return ad;
            }
        }
        return null;
    }

    List<String> favourites(String userId) {
        List<String> ids = favouritesOf.get(userId);
        return ids == null ? new ArrayList<String>() : ids;
    }

    /** category is wanted itself or lies below it in the tree. */
    boolean inCategory(String category, String wanted) {
        for (Category c = category(category); c != null; c = c.parent == null ? null : category(c.parent)) {
            if (c.id.equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
