package app.profile

/** A fragment that hosts tab pages in a ViewPager2 (the binge library's tabs). */
interface TabPagerHost
