#!/bin/sh
# Generates the entity named in classes/com/dalsara/commerce/administrator/extender/extender-custom.properties.
cd "$(dirname "$0")" && exec java -cp "classes:lib/*" com.dalsara.commerce.administrator.extender.ExtenderCommandLine
