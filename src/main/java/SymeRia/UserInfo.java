package SymeRia;

import java.util.EnumSet;
import java.util.Set;

class UserInfo {
    final String name;
    private final String password;
    private final Set<Privilege> privileges;

    UserInfo(String name, String password, Set<Privilege> privileges) {
        this.name = name;
        this.password = password;
        this.privileges = EnumSet.noneOf(Privilege.class);
        this.privileges.addAll(privileges);
    }

    public String getPassword() {
        return password;
    }

    public boolean hasPrivilege(Privilege privilege) {
        return privileges.contains(privilege);
    }
}
