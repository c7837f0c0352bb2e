package SymeRia;

import java.util.LinkedHashMap;
import java.util.Map;

class UserStore {
    private final Map<String, UserInfo> users = new LinkedHashMap<>();

    UserStore(UserInfo... users) {
        for (UserInfo user : users) this.users.put(user.name, user);
    }

    public String[] getUserNames() {
        return users.keySet().toArray(new String[0]);
    }

    public UserInfo getUser(String name) {
        return users.get(name);
    }
}
