/*
 * Holds a tree of vendors, products, projects, versions and regions, each level an array of
 * inner-class objects, and Search walks it top-down to the entry list of one region. At each level
 * it takes the first element whose name matches and returns null as soon as a level has no match.
 * A version is picked by exact code or by an inclusive min..max range, whichever test the earliest
 * version in the array passes. The static demo string is a sample of the JSON shape.
 */
package com.selmedor.communicate.bean;

public class RootEntries {
    /**
     * Sample tree of vendors, products, projects, versions, regions and entries. For example,
     * Search("selmedor","ddp","default",80,"cn") skips the first version (code 39, range 38..78)
     * and matches the second (range 79..81), returning the aa, bb and cc entries.
     */
    public static String demo = "{\"vendors\":[{\"name\":\"julyfire\",\"products\":[{\"name\":\"ddp\",\"projects\":[{\"name\":\"default\",\"versions\":[{" +
            "\"code\":39,\"min\":38,\"max\":78,\"regions\":[" +
            "{\"name\":\"cn\",\"entries\":[" +
                "{\"weight\":100,\"url\":\"http://www.a.com/\"},{\"weight\":0,\"url\":\"http://www.b.com/\"},{\"weight\":0,\"url\":\"http://www.c.com/\"}" +
            "]}]},{" +
            "\"name\":\"\",\"code\":39,\"min\":79,\"max\":81,\"regions\":[" +
                "{\"name\":\"cn\",\"entries\":[" +
                "{\"weight\":100,\"url\":\"http://www.aa.com/\"},{\"weight\":0,\"url\":\"http://www.bb.com/\"},{\"weight\":0,\"url\":\"http://www.cc.com/\"}" +
                "]}]}]}]}]}]}";

    /**
     * Must be non-null, as must every nested array and name that Search reaches, since its loops
     * and equals calls do not check for null.
     */
    public Vendor[] vendors;

    /**
     * Example with demo: Search("julyfire","ddp","default",39,"cn") stops at the first version by
     * its code and returns its three entries, while version code 82 fits neither range 38..78 nor
     * 79..81 and returns null.
     */
    public Entry[] Search(String vendorName, String productName, String projectName, int versionCode, String regionName) {
        Vendor vendor = null;
        for (Vendor v : vendors) {
            if (v.name.equals(vendorName)) {
                vendor = v;
                break;
            }
        }

        if (vendor == null) {
            return null;
        }

        Vendor.Product product = null;
        for (Vendor.Product p : vendor.products) {
            if (p.name.equals(productName)) {
                product = p;
                break;
            }
        }

        if (product == null) {
            return null;
        }

        Vendor.Product.Project project = null;
        for (Vendor.Product.Project p : product.projects) {
            if (p.name.equals(projectName)) {
                project = p;
                break;
            }
        }

        if (project == null) {
            return null;
        }

        Vendor.Product.Project.Version version = null;
        //获得精确的versionCode, 或者兼容范围内的版本
        for (Vendor.Product.Project.Version v : project.versions) {
            if (v.code == versionCode) {
                version = v;
                break;
            } else {
                if (v.max >= versionCode && v.min <= versionCode) {
                    version = v;
                    break;
                }
            }
        }

        if (version == null) {
            return null;
        }

        Vendor.Product.Project.Version.Region region = null;
        for (Vendor.Product.Project.Version.Region r : version.regions) {
            if (r.name.equals(regionName)) {
                region = r;
                break;
            }
        }

        if (region == null) {
            return null;
        }

        // Entries come back in stored order with weights unapplied; the array is returned
        // directly, not copied.
        return region.entries;
    }

    public class Vendor {
        public String name;
        public Product[] products;

        public class Product {
            public String name;
            public Project[] projects;

            public class Project {
                public String name;
                public Version[] versions;

                public class Version {
                    public String name;
                    public int code = -1;
                    public int min = -1; //最小兼容版本
                    public int max = -1; //最大兼容版本

                    public Region[] regions;

                    public class Region {
                        public String name;
                        public Entry[] entries;
                    }
                }
            }
        }
    }

    public class Entry {
        public String url;
        public int weight; //权重

        public Entry() {
            this.url = "";
            this.weight = 0;
        }
    }
}
